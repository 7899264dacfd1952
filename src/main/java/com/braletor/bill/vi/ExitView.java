/*
 * Builds, in code, a white vertical exit dialog: a title, a divider, a prompt, a second divider
 * and a DivideLayout row of three options for switching account, exiting and continuing, the first
 * of them hidden. Tapping an option colours its text red, greys the other two and hands the option
 * id to the registered ExitCallback. The ids 0, 1 and 2 are both the views' ids, which onClick
 * switches on, and the values passed to the callback, so they must stay distinct.
 */
package com.braletor.bill.vi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletor.lib_billing.common.util.DPUtils;

public class ExitView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    //--------------------标题------------------------
    private TextView mHeaderTextView;
    //--------------------标题------------------------

    //--------------------分割线------------------------
    private View mHeaderLineView;
    //--------------------分割线------------------------

    //--------------------内容------------------------
    private TextView mBodyTextView;
    //--------------------内容------------------------

    private final int COLUMN = 2;
    //--------------------选项------------------------
    private DivideLayout mDlLandItemBox;
    private FrameLayout.LayoutParams mDlLandItemBoxParams;
    //--------------------选项------------------------

    private ExitCallback mExitCallback;

    /**
     * Set as view ids with setId and reported through ExitCallback.exit.
     */
    public static final int SWITCH_VIEW_ID = 0;
    public static final int EXIT_VIEW_ID = 1;
    public static final int CONTINUE_VIEW_ID = 2;

    private OptionView switchOption, exitOption, continueOption;

    public ExitView(Context context) {
        this(context, null);
    }

    public ExitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the children are built at once, so the call order inside
     * initView fixes their top-to-bottom order.
     */
    public ExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        initView();
    }

    private void initView() {
        headerView();
        bodyView();
        tailView();
    }

    private void headerView() {
        mHeaderTextView = new TextView(mContext);
        LayoutParams mHeaderTextViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderTextViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mHeaderTextViewParams.topMargin = DPUtils.dip2px(mContext, 10);
        mHeaderTextView.setLayoutParams(mHeaderTextViewParams);

        mHeaderTextView.setText("温馨提示");
        mHeaderTextView.setTextSize(19);
        mHeaderTextView.setTextColor(Color.BLACK);
        addView(mHeaderTextView);
        // Each addLineView call adds a new divider; mHeaderLineView keeps only the latest one.
        addLineView(10);
    }

    private void bodyView() {
        mBodyTextView = new TextView(mContext);
        LayoutParams mBodyTextViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBodyTextViewParams.gravity = Gravity.CENTER;
        mBodyTextViewParams.topMargin = DPUtils.dip2px(mContext, 28);
        mBodyTextView.setLayoutParams(mBodyTextViewParams);

        mBodyTextView.setText("请确认是否退出游戏？");
        mBodyTextView.setTextSize(15);
        mBodyTextView.setTextColor(0xFF929292);
        addView(mBodyTextView);
        // Second divider, after a gap of 28 below the prompt.
        addLineView(28);
    }

    private void tailView() {
        mDlLandItemBox = new DivideLayout(mContext);
        // The row height of 50 goes through DPUtils.dip2px. Orientation is read once here, so only
        // a view built in portrait gets the extra margins; rotating afterwards does not change
        // them.
        mDlLandItemBoxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dip2px(mContext, 50));
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDlLandItemBoxParams.topMargin = DPUtils.dip2px(mContext, 3);
            mDlLandItemBoxParams.bottomMargin = DPUtils.dip2px(mContext, 3);
        }
        mDlLandItemBox.setLayoutParams(mDlLandItemBoxParams);
        mDlLandItemBox.setColumn(COLUMN);
        mDlLandItemBox.setColumnDivideSize(DPUtils.dip2px(mContext, 1));
        // Same grey as the dividers added by addLineView, while each option paints its own white
        // background.
        mDlLandItemBox.setBackgroundColor(0xFFD4D4D4);

        switchOption = new OptionView(mContext);
        // GONE, and nothing in this class makes it visible again, so only the exit and continue
        // options show.
        switchOption.setVisibility(GONE);
        switchOption.setId(SWITCH_VIEW_ID);
        switchOption.setGravity(Gravity.CENTER);
        switchOption.setText("切换账号");
        switchOption.setBackgroundColor(Color.WHITE);
        switchOption.setOnClickListener(this);
        mDlLandItemBox.addView(switchOption, generateOptionLayoutParams());

        exitOption = new OptionView(mContext);
        exitOption.setId(EXIT_VIEW_ID);
        exitOption.setGravity(Gravity.CENTER);
        exitOption.setText("退出游戏");
        exitOption.setBackgroundColor(Color.WHITE);
        exitOption.setOnClickListener(this);
        mDlLandItemBox.addView(exitOption, generateOptionLayoutParams());

        continueOption = new OptionView(mContext);
        continueOption.setId(CONTINUE_VIEW_ID);
        continueOption.setGravity(Gravity.CENTER);
        continueOption.setText("继续玩");
        continueOption.setBackgroundColor(Color.WHITE);
        continueOption.setOnClickListener(this);
        mDlLandItemBox.addView(continueOption, generateOptionLayoutParams());

        addView(mDlLandItemBox);
    }

    private ViewGroup.LayoutParams generateOptionLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * distance sets the gap above the line; the line is 1 high with side margins of 2, all passed
     * through DPUtils.dip2px. Each call creates and adds a fresh view.
     */
    private void addLineView(int distance) {
        mHeaderLineView = new View(mContext);
        LayoutParams mHeaderLineViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dip2px(mContext, 1));
        mHeaderLineViewParams.gravity = Gravity.CENTER;
        mHeaderLineViewParams.topMargin = DPUtils.dip2px(mContext, distance);
        mHeaderLineViewParams.leftMargin = DPUtils.dip2px(mContext, 2);
        mHeaderLineViewParams.rightMargin = DPUtils.dip2px(mContext, 2);
        mHeaderLineView.setLayoutParams(mHeaderLineViewParams);
        mHeaderLineView.setBackgroundColor(0xFFD4D4D4);
        addView(mHeaderLineView);
    }


    @Override
    public void onClick(View v) {
        // Text colours are set only here, so no option is highlighted until the first tap; every
        // tap recolours all three, including the hidden switch option.
        switch (v.getId()) {
            case SWITCH_VIEW_ID:
                switchOption.setTextColor(0xFFBB2010);
                exitOption.setTextColor(0xFF333333);
                continueOption.setTextColor(0xFF333333);
                // With no callback registered a tap only changes colours.
                if (mExitCallback != null) {
                    mExitCallback.exit(SWITCH_VIEW_ID);
                }
                break;
            case EXIT_VIEW_ID:
                switchOption.setTextColor(0xFF333333);
                exitOption.setTextColor(0xFFBB2010);
                continueOption.setTextColor(0xFF333333);
                if (mExitCallback != null) {
                    mExitCallback.exit(EXIT_VIEW_ID);
                }
                break;
            case CONTINUE_VIEW_ID:
                switchOption.setTextColor(0xFF333333);
                exitOption.setTextColor(0xFF333333);
                continueOption.setTextColor(0xFFBB2010);
                if (mExitCallback != null) {
                    mExitCallback.exit(CONTINUE_VIEW_ID);
                }
                break;
        }
    }

    /**
     * Replaces any earlier callback; passing null stops taps from being reported.
     */
    public void setExitCallback(ExitCallback mExitCallback) {
        this.mExitCallback = mExitCallback;
    }

    /**
     * optionId is one of SWITCH_VIEW_ID, EXIT_VIEW_ID or CONTINUE_VIEW_ID.
     */
    public interface ExitCallback {
        void exit(int optionId);
    }
}

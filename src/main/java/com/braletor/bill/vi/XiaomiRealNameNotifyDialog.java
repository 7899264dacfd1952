/*
 * Shows a panel asking the player to complete real-name verification, added straight to the
 * WindowManager rather than through a Dialog. start posts construction to the main thread; the
 * constructor sizes the window from the display and adds the inflated layout. Tapping OK swaps the
 * prompt for a loading view and asks getVerifyInfoCommon for the result. Success or failure is
 * passed on to the caller's listener, and then the window is removed.
 */
package com.braletor.bill.vi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletor.bill.XiaomiPurchaseManager;
import com.braletor.lib_billing.R;
import com.braletor.lib_billing.common.VerificationInfoListener;

public class XiaomiRealNameNotifyDialog {

    private View realNameNotifyView;
    private View loadingView;

    private VerificationInfoListener listener;

    public static void start(final Context context,final VerificationInfoListener listener){
        // Window and view work belong on the main thread, so start may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new XiaomiRealNameNotifyDialog(context,listener);
            }
        });
    }

    public XiaomiRealNameNotifyDialog(final Context context, VerificationInfoListener listener) {
        this.listener = listener;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A non-focusable window takes no key input, and touches outside it go to the windows
        // behind.
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        Display display = mWindowManager.getDefaultDisplay();
        // Integer division trims a tenth of the height and a third of the width; for example a
        // 1920 × 1080 display gives height 1080 − 108 = 972 and width 1920 − 640 = 1280.
        layoutParams.height = display.getHeight() - display.getHeight() / 10;
        layoutParams.width = display.getWidth() - display.getWidth() / 3;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The instance is not kept anywhere; the added view and its click listener hold all the
        // state still needed.
        mWindowManager.addView(getRealNameView(context, layoutParams.width,layoutParams.height),layoutParams);
    }

    private View getRealNameView(final Context context, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so the layout params set on the next line are what size the view.
        final View view = inflater.inflate(R.layout.billing_xiaomi_activity_real_name_notify,null,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        realNameNotifyView = view.findViewById(R.id.billing_xiaomi_real_name_notify_relative);
        loadingView = view.findViewById(R.id.billing_xiaomi_real_name_loading);

        TextView tv = view.findViewById(R.id.billing_xiaomi_real_name_notify_text);
        tv.setText("亲，请点击悬浮球\n进入个人中心\n进行实名认证");

        view.findViewById(R.id.billing_xiaomi_real_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the prompt's space, so the panel does not change size while the
                // loading view shows.
                realNameNotifyView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                // Each tap on OK starts another request; in both outcomes the caller's listener is
                // told first and the window is removed afterwards.
                XiaomiPurchaseManager.getVerifyInfoCommon(new VerificationInfoListener() {
                    @Override
                    public void verificationSuccess(int age) {
                        if(listener != null){
                            listener.verificationSuccess(age);
                        }
                        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        // Removes the same view the constructor added, which closes the panel.
                        mWindowManager.removeView(view);
                    }

                    @Override
                    public void verificationFail(String msg, int code) {
                        if(listener != null){
                            listener.verificationFail(msg,code);
                        }
                        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        mWindowManager.removeView(view);
                    }
                });
            }
        });
        return view;
    }

}

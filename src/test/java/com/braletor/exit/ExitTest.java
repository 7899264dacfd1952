/*
 * Tests what the back key does in MainActivity and how DivideLayout places its children, using
 * AppTest's launch and helpers. Two static helpers drive the checks: back delivers a back-key
 * press and then idles, and find searches a view tree for the first view of a class. With default
 * config the first press must end the process, and with exit_window set to "0" a press sends
 * isExitWindow. After an anonymous login the press must instead open an exit dialog whose two
 * buttons either close it or end the process. The last test measures a DivideLayout that has a
 * gone child.
 */
package com.braletor.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.bill.vi.CustomDialog;
import com.braletor.bill.vi.DivideLayout;
import com.braletor.bill.vi.ExitView;
import com.braletor.lib_billing.common.util.DPUtils;
import com.braletor.unityCall.UnityCallImpl;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends AppTest {

    /**
     * Only onKeyDown is called, with no matching key-up event; idle follows so callers read state
     * only after the press has been handled.
     */
    private static void back(MainActivity activity) throws InterruptedException {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, which are searched
     * in index order, so the first match wins. A view that is not a ViewGroup ends the loop at
     * once, and null comes back when nothing in the subtree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void backKeyEndsProcessThroughXiaomiExit() throws Exception {
        MainActivity activity = launch().get();
        back(activity);
        // With default track config the first back press must end the process outright, without
        // sending the exit-window query to Unity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(UnityPlayer.MESSAGES.contains("JKSdk.isExitWindow isExitWindow"));
        // With exit_window set to "0", the next press is expected to send isExitWindow.
        setTrackConfig("exit_window", "0");
        back(activity);
        assertEquals("isExitWindow", sent("isExitWindow").get(0));
    }

    @Test
    public void anonymousSessionGetsOwnExitDialog() throws Exception {
        MainActivity activity = launch().get();
        // With this flag set and the login code forced to -12, showLogin is expected to report a
        // loginSuccess whose mode is anonymous.
        setTrackConfig("bradedex_login_on_platform_fail", "1");
        MiCommplatform.getInstance().setLoginCodeForTests(-12);
        UnityCallImpl.getInstance(activity).showLogin();
        assertTrue(sent("loginSuccess").get(0).contains("\"mode\":\"anonymous\""));
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For an anonymous session the back key must open a CustomDialog that cannot be cancelled,
        // so only its own buttons close it.
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        ExitView exitView = find(dialog.getWindow().getDecorView(), ExitView.class);
        // The expected sizes are written in dp and turned into pixels with DPUtils.dip2px, so the
        // check holds at the test's screen density.
        assertEquals(DPUtils.dip2px(activity, 314), exitView.getWidth());
        assertEquals(DPUtils.dip2px(activity, 180), exitView.getHeight());

        // The button row is the first DivideLayout inside the ExitView: child 0 is gone, child 1
        // is the exit button and child 2 is the continue button.
        DivideLayout row = find(exitView, DivideLayout.class);
        TextView exit = (TextView) row.getChildAt(1);
        TextView carryOn = (TextView) row.getChildAt(2);
        assertEquals(View.GONE, row.getChildAt(0).getVisibility());
        assertEquals("退出游戏", exit.getText().toString());
        assertEquals("继续玩", carryOn.getText().toString());
        // Both buttons share one row. Exit starts at the left edge, a 1 dp gap separates the two,
        // and continue ends at the row's right edge, so the gone child takes no slot.
        assertEquals(exit.getTop(), carryOn.getTop());
        assertEquals(0, exit.getLeft());
        assertEquals(DPUtils.dip2px(activity, 1), carryOn.getLeft() - exit.getRight());
        assertEquals(row.getWidth(), carryOn.getRight());

        // Pressing continue must give it this text colour, close the dialog and leave the process
        // alive.
        carryOn.performClick();
        idle();
        assertEquals(0xFFBB2010, carryOn.getCurrentTextColor());
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        back(activity);
        // The next press builds a new dialog rather than reshowing the closed one; clicking its
        // exit button (child 1) closes it and ends the process.
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
        find(next.getWindow().getDecorView(), DivideLayout.class).getChildAt(1).performClick();
        idle();
        assertFalse(next.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void divideLayoutFillsColumnsRowByRow() {
        // Worked example: a width of 100 px with 3 columns and 2 px between them gives each column
        // (100 - 2 × 2) / 3 = 32 px, so the columns span 0–32, 34–66 and 68–100.
        DivideLayout layout = new DivideLayout(RuntimeEnvironment.getApplication());
        layout.setColumn(3);
        layout.setColumnDivideSize(2);
        for (int i = 0; i < 5; i++) {
            View child = new View(layout.getContext());
            // Child 1 is gone and must take no cell: children 0, 2 and 3 fill the first row, and
            // child 4 starts the second row at top 20.
            child.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
            layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // layout is needed as well as measure, because children get their left and top only when
        // they are laid out.
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        // Two rows of 20 px with no gap between rows give a height of 40.
        assertEquals(40, layout.getMeasuredHeight());
        // Each entry holds left, top and right; the empty entry belongs to the gone child and is
        // skipped below.
        int[][] frames = {{0, 0, 32}, {}, {34, 0, 66}, {68, 0, 100}, {0, 20, 32}};
        for (int i = 0; i < 5; i++) {
            if (i == 1) continue;
            View child = layout.getChildAt(i);
            assertEquals(frames[i][0], child.getLeft());
            assertEquals(frames[i][1], child.getTop());
            assertEquals(frames[i][2], child.getRight());
        }
    }
}

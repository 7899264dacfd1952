package com.braletor.bill.vi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A dialog whose window is a white panel with rounded corners that clip its content.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Corner radius in pixels; 0 gives square corners.
     */
    public void setRadius(int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(radius);
        getWindow().setBackgroundDrawable(background);
        getWindow().getDecorView().setClipToOutline(true);
    }
}

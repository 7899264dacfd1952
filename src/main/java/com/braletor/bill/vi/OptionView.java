package com.braletor.bill.vi;

import android.content.Context;
import android.widget.TextView;

/**
 * One choice of the exit dialog's option row.
 */
public class OptionView extends TextView {
    public OptionView(Context context) {
        super(context);
    }
}

/*
 * Holds an activity result's request code, result code and returned Intent in final fields;
 * nothing here rejects a null Intent.
 */
package com.braletor.engine_common.event;

import android.content.Intent;

public class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}

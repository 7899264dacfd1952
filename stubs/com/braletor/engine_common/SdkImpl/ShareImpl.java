/*
 * Stand-in for the share SDK: it answers each share with onSuccess(type), or
 * onCancel(type) when test code sets sCancelForTests, on the main thread. A share with nothing to
 * share (no title, url, text, image or file) answers onFail.
 * Test hook: sCancelForTests.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braletor.engine_common.listener.IShareCallback;
import com.braletor.engine_common.utils.LogUtils;

public class ShareImpl {
    /**
     * Test hook: the user cancels the share.
     */
    public static boolean sCancelForTests = false;

    private static ShareImpl instance;

    public static synchronized ShareImpl getInstance() {
        if (instance == null) {
            instance = new ShareImpl();
        }
        return instance;
    }

    public void showShare(Activity activity, final int type, String title, String url, String text, String imageUrl,
                          String filePath, String comment, String site, final IShareCallback callback) {
        LogUtils.d("ShareImpl--showShare:" + type);
        final boolean empty = TextUtils.isEmpty(title) && TextUtils.isEmpty(url) && TextUtils.isEmpty(text)
                && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(filePath);
        final boolean cancel = sCancelForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    callback.onFail();
                } else if (cancel) {
                    callback.onCancel(type);
                } else {
                    callback.onSuccess(type);
                }
            }
        });
    }
}

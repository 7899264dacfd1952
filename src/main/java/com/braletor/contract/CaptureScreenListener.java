/*
 * Callback pair: success carries an image path, failure an error message.
 */
package com.braletor.contract;

public interface CaptureScreenListener {
    void onGetCaptureScreenSucceed(String imagePath);

    void onGetCaptureScreenFail(String errorMsg);
}

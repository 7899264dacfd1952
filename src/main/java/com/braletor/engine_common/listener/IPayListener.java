/*
 * Payment outcome callbacks: success, failure, cancel or still processing, each with code and
 * description.
 */
package com.braletor.engine_common.listener;

public interface IPayListener {
    void onSuccess(int code, String desc);

    void onFail(int code, String desc);

    void onCancel(int code, String desc);

    void onProcessing(int code, String desc);
}

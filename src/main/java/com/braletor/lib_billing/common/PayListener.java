/*
 * Payment stage callbacks, each taking a message, plus selectPay, which takes pay data.
 */
package com.braletor.lib_billing.common;

public interface PayListener {
    void paySuccess(String msg);

    void paying(String msg);

    void payFail(String msg);

    void payCancel(String msg);

    void selectPay(String payData);
}

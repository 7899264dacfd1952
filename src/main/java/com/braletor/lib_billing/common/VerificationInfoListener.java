/*
 * Verification result: an age on success, or a message and code on failure.
 */
package com.braletor.lib_billing.common;

public interface VerificationInfoListener {
    void verificationSuccess(int age);

    void verificationFail(String msg, int code);
}

/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): an ad error, code and
 * message. The stand-in loaders give ERROR_EMPTY_AD_ID when asked for an ad with no ad id.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int ERROR_EMPTY_AD_ID = 1001;
    public static final String MESSAGE_EMPTY_AD_ID = "ad id is empty";

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}

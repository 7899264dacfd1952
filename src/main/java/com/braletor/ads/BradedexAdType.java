/*
 * Ad kinds paired with a lower-case name; AdImpl compares caller strings against these names.
 */
package com.braletor.ads;

public enum BradedexAdType {
    BANNER("banner"), INTER("interstitial"), REWARD("reward"), NATIVE("native");

    private final String adType;

    BradedexAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}

package com.braletor.ads.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {

    /**
     * HMAC-SHA1 of message keyed by key, Base64 encoded. Base64.DEFAULT ends with a line break,
     * which the caller trims. Any failure (e.g. a null key) is printed and gives "".
     */
    public static String hmacSHA1(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(message.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

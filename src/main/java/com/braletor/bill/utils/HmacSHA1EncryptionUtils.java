/*
 * Computes an HMAC-SHA1 and returns it as hex; any failure, such as a null key or text, is thrown
 * to the caller.
 */
package com.braletor.bill.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1EncryptionUtils {
    /**
     * HMAC-SHA1 of encryptText (UTF-8) keyed by encryptKey, as lowercase hex.
     */
    public static String HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(encryptKey.getBytes("UTF-8"), "HmacSHA1"));
        byte[] digest = mac.doFinal(encryptText.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0 to 255, so -1 becomes 255 and prints "ff"; the
            // 20 digest bytes give 40 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Computes the MD5 digest of a string and renders it as 32 lowercase hex characters, returning an
 * empty string for null or empty input.
 */
package com.lordenor.wxrd.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {


    /**
     * MD5
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] raw = digest.digest(text.getBytes());
            final StringBuilder hash = new StringBuilder();
            for (final byte b : raw) {
                // Masking with 0xFF maps a negative byte to 0 to 255, and the zero pad below keeps
                // two digits per byte, so 0x0A gives "0a".
                final String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    hash.append("0" + s);
                } else {
                    hash.append(s);
                }
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(exception);
        }
    }
}

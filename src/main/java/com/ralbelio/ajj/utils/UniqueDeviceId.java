/*
 * Hashes UTF-8 text with MD5 and returns 32 hex digits in lower or upper case, or an empty string
 * if hashing fails.
 */
package com.ralbelio.ajj.utils;

import java.security.MessageDigest;
import java.util.Locale;

public class UniqueDeviceId {

    /**
     * 字符串(UTF-8)的MD5十六进制
     */
    public static String getMD5(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff; the
                // zero padding keeps two digits, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return upperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

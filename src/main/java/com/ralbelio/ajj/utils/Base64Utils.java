/*
 * Encodes a string's UTF-8 bytes as Base64 without line breaks; for example, "ab" gives "YWI=".
 */
package com.ralbelio.ajj.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    public static String encodeToString(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Encrypts text with triple DES in ECB mode with PKCS5 padding and returns the cipher bytes as
 * Base64.
 */
package com.ralbelio.ajj.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（DESede/ECB/PKCS5Padding），结果为Base64文本；服务器用同一密钥解密
 */
public class DES3Utils {
    public static final String KEY = "ajjStubDes3Key0123456789";

    public static String encode(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Streams a file through MessageDigest in 8 KB chunks and formats the MD5 digest as lowercase hex.
 */
package com.ralbelio.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    /**
     * 文件MD5（小写十六进制），读取失败时为null
     */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                // Runs even when a read throws, so the file is closed before the outer catch
                // returns null.
                in.close();
            }
            // Signum 1 reads the 16 bytes as a positive number, and %032x pads with zeros, so a
            // digest that starts with byte 0x0f still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Holds the address returned for an uploaded image.
 */
package com.ralbelio.ajj.data;

public class UploadImageBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}

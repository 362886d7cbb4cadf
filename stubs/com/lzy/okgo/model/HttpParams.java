/**
 * Stand-in for OkGo's request parameter holder (OkGo is not served here): the text and file
 * fields of a multipart request, sent by OkGoUtils.postFileBean.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value == null ? "" : value);
    }

    public void put(String key, File file) {
        fileParamsMap.put(key, file);
    }
}

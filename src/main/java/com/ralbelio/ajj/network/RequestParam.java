/*
 * Ordered form parameters that OkGoUtils turns into a FormBody, with toString serving as part of
 * its cache key.
 */
package com.ralbelio.ajj.network;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 表单请求参数
 */
public class RequestParam {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void putStr(String key, String value) {
        // A null value is stored as "". Putting an existing key again replaces its value but keeps
        // its original position.
        params.put(key, value == null ? "" : value);
    }

    RequestBody toBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}

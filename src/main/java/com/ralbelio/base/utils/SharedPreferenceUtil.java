/*
 * Static helpers that read and write private SharedPreferences files, looking the named file up
 * again on every call. Writes use apply, so they reach memory at once and disk in the background.
 * A list of string maps is stored as a single Gson JSON string under its key and parsed back on
 * read.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * 按文件名读写SharedPreferences
 */
public class SharedPreferenceUtil {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringInfoFromSharedPreferences(Context context, String file, String key) {
        // A missing key reads as the empty string.
        return get(context, file).getString(key, "");
    }

    /**
     * apply returns before the disk write finishes, but a read right after already sees the new
     * value.
     */
    public static void setStringInfoFromSharedPreferences(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }

    public static int getIntInfoFromSharedPreferences(Context context, String file, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return get(context, file).getInt(key, 0);
    }

    public static void setIntInfoFromSharedPreferences(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static boolean getBoolInfoFromSharedPreferences(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    public static void setBoolInfoFromSharedPreferences(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static void setStringMapListFromSharedPreferences(Context context, String file, String key, ArrayList<Map<String, String>> list) {
        // Stored as a JSON array of objects, such as [{"appId":"x"}]; Gson turns a null list into
        // the text null.
        setStringInfoFromSharedPreferences(context, file, key, new Gson().toJson(list));
    }

    public static ArrayList<Map<String, String>> getStringMapListFromSharedPreferences(Context context, String file, String key) {
        String json = getStringInfoFromSharedPreferences(context, file, key);
        ArrayList<Map<String, String>> list = null;
        // An empty value skips parsing; stored text null parses to a null list, which the line
        // below turns into an empty one.
        if (!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<Map<String, String>>>() {
            }.getType());
        }
        // Never returns null, so callers can iterate without a check.
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }
}

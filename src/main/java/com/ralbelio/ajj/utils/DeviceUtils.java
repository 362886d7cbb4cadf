/*
 * Reports the app version name, the device's ANDROID_ID and its model. The version and the ID fall
 * back to an empty string instead of throwing.
 */
package com.ralbelio.ajj.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralbelio.ajj.MyApplication;

public class DeviceUtils {

    /**
     * 版本名
     */
    public static String getVerson(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string rather than an exception.
            return "";
        }
    }

    /**
     * 设备标识
     */
    public static String getDevice() {
        String id = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers always get a non-null value.
        return id == null ? "" : id;
    }

    /**
     * 设备型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }
}

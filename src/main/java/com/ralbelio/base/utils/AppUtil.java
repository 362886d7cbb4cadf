/*
 * Static helpers for the status-bar height and for password and mobile-number format checks.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.content.res.Resources;

public class AppUtil {

    /**
     * 状态栏高度(px)
     */
    public static float getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's own status_bar_height dimension; id 0 means not found and yields 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimension(id) : 0;
    }

    /**
     * 密码：6-12位数字字母组合
     */
    public static boolean ispsd(String psd) {
        // The lookaheads require at least one digit and one letter, so abc123 passes while abcdef
        // and abc12 fail.
        return psd != null && psd.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,12}$");
    }

    /**
     * 大陆手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // 11 digits: a 1, then 3 to 9, then nine more, as in 13800000000.
        return phone != null && phone.matches("^1[3-9][0-9]{9}$");
    }
}

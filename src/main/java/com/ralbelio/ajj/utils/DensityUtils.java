/*
 * Reads the screen width in pixels and converts pixels to dp.
 */
package com.ralbelio.ajj.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * px 转 dp
     */
    public static float pxdp(Context context, float px) {
        // Divides by the display density, e.g. 90 px at density 2.0 gives 45 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}

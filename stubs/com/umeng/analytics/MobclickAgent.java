/** Stand-in for Umeng analytics (served, but it reports to Umeng's servers): analytics are not rebuilt,
 * every call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }
}

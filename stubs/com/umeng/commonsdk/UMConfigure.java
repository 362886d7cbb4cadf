/** Stand-in for Umeng's start-up call (served, but it contacts Umeng's servers): analytics are not
 * rebuilt, so starting them does nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context) {
    }
}

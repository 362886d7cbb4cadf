/**
 * Stand-in for the X5 web view SDK (served, but it calls its maker's servers): pages are drawn by
 * the system web view here, so the cache dir is the system web view's, in the app's cache dir.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import com.ralbelio.base.BaseApplicaiton;

import java.io.File;

public class CacheManager {
    public static File getCacheFileBaseDir() {
        Context context = BaseApplicaiton.getBaseApplicaiton();
        return context == null ? null : new File(context.getCacheDir(), "WebView");
    }
}

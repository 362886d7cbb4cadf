/*
 * Shows toasts through the application context, so callers need no Activity; both methods show the
 * toast immediately.
 */
package com.ralbelio.base.utils;

import android.widget.Toast;

import com.ralbelio.base.BaseApplicaiton;

public class ToastShow {

    /**
     * res is a string resource id, and duration is a Toast length constant.
     */
    public static void toastShow(int res, int duration) {
        Toast.makeText(BaseApplicaiton.getBaseApplicaiton(), res, duration).show();
    }

    public static void toastShort(String msg) {
        Toast.makeText(BaseApplicaiton.getBaseApplicaiton(), msg, Toast.LENGTH_SHORT).show();
    }
}

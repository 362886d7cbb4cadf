/*
 * Builds a MaterialDialog loading dialog; progress(true, 0) selects the indeterminate spinner
 * style, and the caller decides when to show it.
 */
package com.ralbelio.base.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtil {

    /**
     * 加载中对话框（未显示）
     */
    public static MaterialDialog buildProgressDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content("加载中...")
                .progress(true, 0)
                .build();
    }
}

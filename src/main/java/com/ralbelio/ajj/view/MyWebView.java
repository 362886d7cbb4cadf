/*
 * Subclasses the com.tencent.smtt.sdk WebView, keeping its code and layout constructors and adding
 * no behavior.
 */
package com.ralbelio.ajj.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

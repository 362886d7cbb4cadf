/*
 * TextView subclass that adds no behaviour; both constructors only forward, so it can be built in
 * code or from XML.
 */
package com.ralbelio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题文字控件
 */
public class TextSpaceView extends TextView {

    public TextSpaceView(Context context) {
        super(context);
    }

    public TextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

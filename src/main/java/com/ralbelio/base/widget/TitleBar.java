/*
 * Title bar that inflates base_title_bar into itself, pads its top by the status-bar height so its
 * content sits below a transparent status bar, and wires the back button to the hosting activity's
 * onBackPressed.
 */
package com.ralbelio.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbelio.base.R;
import com.ralbelio.base.utils.AppUtil;

/**
 * 页面标题栏：返回按钮 + 标题；页面内容位于透明状态栏之下，所以顶部留出状态栏高度
 */
public class TitleBar extends FrameLayout {
    private TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        // The float height is truncated to whole pixels.
        setPadding(0, (int) AppUtil.getStatusBarHeight(context), 0, 0);
        mTitle = (TextView) findViewById(R.id.base_title);
        findViewById(R.id.base_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not an Activity, the back button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}

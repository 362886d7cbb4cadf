/*
 * Base activity that installs the shared base layout and switches between a splash image and the
 * main content. showSplashInfo and showSplashInfoAdvert hide the main wrapper and show img_splash,
 * and hideSplash reverses that. The remaining helpers count and remove views placed over the page
 * in the content parent.
 */
package com.ralbelio.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.R;

/**
 * 基础Activity：闪屏图 img_splash 盖在 fl_main_wrappper（main_container + common_child_container）之上
 */
public class VitoBaseActivity extends FragmentActivity {
    protected ImageView img_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling it after setContentView throws, because window features can't be requested once
        // content exists.
        initActionBar();
        setContentView(R.layout.base_activity);
        img_splash = (ImageView) findViewById(R.id.img_splash);
    }

    /**
     * 不使用标题栏，须在setContentView之前调用
     */
    public void initActionBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showSplashInfo(int drawable, int bgColor) {
        showSplash(bgColor);
        img_splash.setImageResource(drawable);
    }

    /**
     * 闪屏显示广告图，加载中或失败时显示drawable
     */
    public void showSplashInfoAdvert(String url, int drawable, int bgColor) {
        showSplash(bgColor);
        // Glide tied to this activity stops the load when the activity is destroyed.
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(drawable).error(drawable))
                .into(img_splash);
    }

    private void showSplash(int bgColor) {
        findViewById(R.id.fl_main_wrappper).setVisibility(View.GONE);
        img_splash.setBackgroundColor(bgColor);
        img_splash.setVisibility(View.VISIBLE);
    }

    public void hideSplash() {
        img_splash.setVisibility(View.GONE);
        findViewById(R.id.fl_main_wrappper).setVisibility(View.VISIBLE);
    }

    /**
     * 是否有通过addContentView盖在页面上的视图
     */
    public boolean isShowExternelView() {
        // The base layout is the first child, so the layout plus one added overlay gives a count
        // of 2 and returns true.
        return getContentParent().getChildCount() > 1;
    }

    /**
     * 移除盖在页面上的视图
     */
    public void removeMoreView() {
        ViewGroup parent = getContentParent();
        // Removes views from the end, so index 0, the base layout, is kept.
        while (parent.getChildCount() > 1) {
            parent.removeViewAt(parent.getChildCount() - 1);
        }
    }

    private ViewGroup getContentParent() {
        return (ViewGroup) findViewById(android.R.id.content);
    }
}

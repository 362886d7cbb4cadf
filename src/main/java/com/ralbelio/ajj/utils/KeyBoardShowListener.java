/*
 * Watches an activity's content view on every global layout pass and tells a listener when the
 * soft keyboard opens or closes. setKeyboardListener registers the observer, and each pass
 * compares the visible window area with the root view height, reporting only changes.
 */
package com.ralbelio.ajj.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：比较内容区的可见高度和整体高度
 */
public class KeyBoardShowListener {
    private Activity mActivity;

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyBoardShowListener(Activity activity) {
        mActivity = activity;
    }

    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard closed reports nothing.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // The visible frame leaves out the area the keyboard covers; e.g. a 2000 px root
                // with 1200 px visible hides 800, which is above 500, so the keyboard counts as
                // open.
                content.getWindowVisibleDisplayFrame(rect);
                int rootHeight = content.getRootView().getHeight();
                // More than a quarter of the window hidden means the keyboard covers it.
                boolean isOpen = rootHeight - rect.height() > rootHeight / 4;
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }
}

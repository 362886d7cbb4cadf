package com.ralbelio.ajj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止左右滑动的ViewPager，只能通过代码切换页面
 */
public class NoSlidingViewPager extends ViewPager {

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes touches away from child views, so horizontal drags are never
        // claimed for paging.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Its own touches are ignored too, so dragging can't turn pages; setCurrentItem still
        // switches them.
        return false;
    }
}

/**
 * Stand-in for the FlycoBanner library (not served here): a banner whose indicator is a row of
 * rounded dots (sizes in dp); the selected one has its own colour and animation.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike FlycoBanner, which can take the indicator's size, gap, corner radius and colours from
 * layout attributes, this stub ignores those attributes, so only its setters change the fixed
 * starting values.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private final List<View> dots = new ArrayList<>();
    private float width = 6;
    private float height = 6;
    private float gap = 8;
    private float cornerRadius = 3;
    private int selectColor = Color.WHITE;
    private int unselectColor = Color.GRAY;
    private Class<? extends BaseAnimator> selectAnimClass;

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T setIndicatorWidth(float dp) {
        width = dp;
        return self();
    }

    public T setIndicatorHeight(float dp) {
        height = dp;
        return self();
    }

    public T setIndicatorGap(float dp) {
        gap = dp;
        return self();
    }

    public T setIndicatorCornerRadius(float dp) {
        cornerRadius = dp;
        return self();
    }

    public T setIndicatorSelectColor(int color) {
        selectColor = color;
        return self();
    }

    public T setIndicatorUnselectColor(int color) {
        unselectColor = color;
        return self();
    }

    public T setSelectAnimClass(Class<? extends BaseAnimator> animClass) {
        selectAnimClass = animClass;
        return self();
    }

    @Override
    public View onCreateIndicator() {
        LinearLayout row = new LinearLayout(getContext());
        dots.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(width), dp(height));
            params.leftMargin = i == 0 ? 0 : dp(gap);
            row.addView(dot, params);
            dots.add(dot);
        }
        return row;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(cornerRadius));
            shape.setColor(i == position ? selectColor : unselectColor);
            dots.get(i).setBackground(shape);
        }
        if (selectAnimClass != null && position < dots.size()) {
            try {
                selectAnimClass.newInstance().playOn(dots.get(position));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}

/*
 * Guide-screen banner that shows full-screen drawable pages with a top-right skip label counting
 * down from 5 seconds. A main-thread Handler reposts the tick runnable once a second while the
 * view is attached. The ended flag lets the listener receive at most one of onJumpClick or
 * onCountDownEnd, whichever comes first.
 */
package com.ralbelio.base.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseIndicatorBanner;

/**
 * 引导页: 图片 (drawable id) 铺满, 右上角"跳过"带倒计时 (挂上窗口时走, 离开时停).
 * 跳过 -> onJumpClick, 倒计时到 0 -> onCountDownEnd, 只报一次.
 */
public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {
    /**
     * Bound to the main looper so that tick updates the skip label on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skip;
    /**
     * Seconds left and shown on the label; it is not reset on reattach, so the countdown resumes
     * where it stopped.
     */
    private int seconds = 5;
    /**
     * Set by whichever of the skip tap or the countdown end happens first; afterwards neither
     * reports again and the timer does not restart.
     */
    private boolean ended;
    private OnJumpClickL onJumpClickL;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 5, ticks show 4, 3, 2 and 1, and the fifth tick reaches 0 and ends the
            // countdown about five seconds after attach.
            seconds--;
            if (seconds > 0) {
                showSkip();
                handler.postDelayed(this, 1000);
            } else if (!ended) {
                ended = true;
                if (onJumpClickL != null) {
                    onJumpClickL.onCountDownEnd();
                }
            }
        }
    };

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setTextSize(14);
        skip.setPadding(dp(12), dp(4), dp(12), dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(dp(14));
        skip.setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(0, dp(36), dp(16), 0);
        addView(skip, params);
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ended) {
                    return;
                }
                ended = true;
                // Drops the pending tick so the countdown cannot also fire after a skip.
                handler.removeCallbacks(tick);
                if (onJumpClickL != null) {
                    onJumpClickL.onJumpClick();
                }
            }
        });
        // Shows the initial value before the first tick, for example 5s.
        showSkip();
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Items are drawable resource ids, so each page is set straight from its id.
        image.setImageResource(mDatas.get(position));
        return image;
    }

    public void setOnJumpClickL(OnJumpClickL onJumpClickL) {
        this.onJumpClickL = onJumpClickL;
    }

    private void showSkip() {
        skip.setText("跳过 " + seconds + "s");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!ended) {
            // Removing before posting means a repeated attach leaves only one pending tick instead
            // of doubling the rate.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown while off screen; the remaining seconds are kept.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface OnJumpClickL {
        void onJumpClick();

        void onCountDownEnd();
    }
}

// Stand-in for the ConvenientBanner library (not served here); only the members this app calls, written here.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pages that a {@link Holder} makes and fills, one per item, turning to the next page
 * by itself once {@link #startTurning(long)} is called (only with more than one page).
 */
public class ConvenientBanner<T> extends ViewPager {

    /** Makes the view of a page and fills it with its item. */
    public interface Holder<T> {
        View createView(Context context);

        void bind(View view, int position, T item);
    }

    private final List<T> mItems = new ArrayList<>();
    private long mTurnMillis;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mItems.size());
            }
            postDelayed(this, mTurnMillis);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenientBanner<T> setPages(final Holder<T> holder, List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = holder.createView(container.getContext());
                holder.bind(view, position, mItems.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public ConvenientBanner<T> startTurning(long millis) {
        stopTurning();
        mTurnMillis = millis;
        postDelayed(mTurn, millis);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(mTurn);
    }
}

/*
 * Builds a horizontal row of tabs from TabEntity items and keeps their selected look in step with
 * a ViewPager. initTabLayout inflates one child per entry. A tab click switches the attached
 * pager, restyles all tabs through setmCurrentPosition and then notifies listeners, in that order.
 * mTabs must have at least as many entries as there are children, since styling reads entries by
 * child index.
 */
package com.ralbelio.ajj.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.ajj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：一排图标加文字的tab，点击切换所绑定ViewPager的页面
 */
public class BottomNavigationWrapper extends LinearLayout {
    private ViewPager mViewPager;
    private List<TabEntity> mTabs = new ArrayList<>();
    private List<ITabSelectedListener> mListeners = new ArrayList<>();
    /**
     * Survives initTabLayout, so rebuilding keeps the earlier selection; it starts at 0.
     */
    private int mCurrentPosition;

    public interface ITabSelectedListener {
        void select(int position);
    }

    public BottomNavigationWrapper(Context context) {
        super(context);
    }

    public BottomNavigationWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Replaces the whole row. attachViewPager may be called before or after, since clicks read
     * mViewPager only when they happen.
     */
    public void initTabLayout(List<TabEntity> tabs) {
        mTabs = tabs;
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.size(); i++) {
            // Inflated with this as parent for its layout params but not attached, so addView adds
            // each tab exactly once.
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_tab, this, false);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // false switches pages without smooth scrolling; with no pager attached,
                        // only the tab look and the listeners change.
                        mViewPager.setCurrentItem(position, false);
                    }
                    setmCurrentPosition(position);
                    for (ITabSelectedListener listener : mListeners) {
                        listener.select(position);
                    }
                }
            });
            addView(tab);
        }
        // Re-applies the remembered selection to the new tabs; if the new list is shorter, e.g.
        // position 4 with 3 tabs, no tab looks selected.
        setmCurrentPosition(mCurrentPosition);
    }

    public void addTabSelectListener(ITabSelectedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Only restyles the tabs: it neither moves the pager nor calls the listeners, so code that
     * changes pages itself calls this to match.
     */
    public void setmCurrentPosition(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            TabEntity entity = mTabs.get(i);
            boolean selected = i == position;
            View tab = getChildAt(i);
            tab.setSelected(selected);
            ((ImageView) tab.findViewById(R.id.img_tab)).setImageResource(selected ? entity.getSelectedDrawable() : entity.getNormalDrawable());
            TextView name = (TextView) tab.findViewById(R.id.tv_tab);
            name.setText(entity.getTabName());
            name.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.app_red : R.color.app_gray));
        }
    }

    public static class TabEntity {
        private String tabName;
        private int normalDrawable;
        private int selectedDrawable;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getNormalDrawable() {
            return normalDrawable;
        }

        public void setNormalDrawable(int normalDrawable) {
            this.normalDrawable = normalDrawable;
        }

        public int getSelectedDrawable() {
            return selectedDrawable;
        }

        public void setSelectedDrawable(int selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
        }
    }
}

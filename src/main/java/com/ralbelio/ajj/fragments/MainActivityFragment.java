/*
 * Builds the main screen: a pager of tab pages whose fragment classes, labels and icons come from
 * a JSON asset, joined to a bottom navigation bar. Selecting a tab updates the static
 * MyApplication.isPayTYpe flag and posts sticky EventBus messages for that page. When a logged-out
 * user selects the third or fourth tab, it shows a login prompt. The fragment stays on EventBus
 * from attach to detach, so other screens can post MessageEvents tags to switch pages, hide or
 * show the bar, open login or end the session.
 */
package com.ralbelio.ajj.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.my.LoginFragment;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.GsonUtils;
import com.ralbelio.ajj.utils.HintDialogUtils;
import com.ralbelio.ajj.utils.LoadAssetsJsonUtils;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.view.BottomNavigationWrapper;
import com.ralbelio.ajj.view.NoSlidingViewPager;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityFragment extends BaseFragment {


    private static final String TAG = "MainActivityFragment";

    private NoSlidingViewPager viewPager;
    private BottomNavigationWrapper bottomNavigationLayout;
    private TextView newDotView;
    private BroadcastReceiver receiver;
    private BroadcastReceiver connectReceiver;
    private GroupAppData mHomeData;
    private int mPosition;
    private RelativeLayout rl_bot;
    /**
     * Null until initContent runs; refreashMainPage checks for this before using it.
     */
    private QuickFragmentPageAdapter quickFragmentPageAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setAddToCurrentFragment(false);
        // Registration is undone in onDetach, so it lasts while the view is rebuilt.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_main, null);
    }

    @Override
    public void findViews() {
        rl_bot = (RelativeLayout) contentView.findViewById(R.id.rl_bot);
        viewPager = (NoSlidingViewPager) contentView.findViewById(R.id.view_pager);
        bottomNavigationLayout = (BottomNavigationWrapper) contentView.findViewById(R.id.bottom_navigation_layout);
        bottomNavigationLayout.attachViewPager(viewPager);
        newDotView = (TextView) contentView.findViewById(R.id.news_dot);
        newDotView.setVisibility(View.GONE);
    }

    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);
    }


    @Override
    public void initContent() {
        // The asset must parse to a GroupAppData with a tab list; a null result or a null tab list
        // fails in the loop below.
        String json = LoadAssetsJsonUtils.getJson("json/vito_home_tab_data.json", mContext);

        GroupAppData groupAppData = GsonUtils.gsonToBean(json, GroupAppData.class);

        // One entry per tab in JSON order, so tab index equals page index; the fixed indexes in
        // the listeners and in onMoonEvent depend on that order.
        List fragments = new ArrayList();
        List<BottomNavigationWrapper.TabEntity> entities = new ArrayList<>();
        for (GroupAppData.TabsBean tabsBean : groupAppData.getTabs()) {

            BaseFragment fragment = null;
            try {
                // The class name comes from the JSON. On any failure the stack trace is printed
                // and null is added, which keeps the page list and tab list the same length.
                fragment = (BaseFragment) Class.forName(tabsBean.getAction().getAFragmentName()).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragments.add(fragment);

            BottomNavigationWrapper.TabEntity tabEntity = new BottomNavigationWrapper.TabEntity();
            tabEntity.setTabName(tabsBean.getTText());
            // Icons are looked up by resource name as drawables in the app package: the normal
            // image for the unselected state and the other for the selected state.
            tabEntity.setNormalDrawable(ResourceUtils.getResourceID(getActivity().getResources(), tabsBean.getTImgResName_normal(), "drawable", getActivity().getApplication().getPackageName()));
            tabEntity.setSelectedDrawable(ResourceUtils.getResourceID(getActivity().getResources(), tabsBean.getTImgResName(), "drawable", getActivity().getApplication().getPackageName()));
            entities.add(tabEntity);

        }
        // A limit equal to the page count keeps every other page loaded on either side of the
        // current one, so switching tabs does not tear pages down.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The child manager is used because the pages live inside this fragment, not directly in
        // the activity.
        FragmentManager fm = getChildFragmentManager();

        quickFragmentPageAdapter = new QuickFragmentPageAdapter(fm, fragments);
        viewPager.setAdapter(quickFragmentPageAdapter);


        bottomNavigationLayout.initTabLayout(entities);
        // Example: tab 2 while logged out leaves isPayTYpe unchanged, posts nothing and only shows
        // the prompt. Tab 2 while logged in sets isPayTYpe to true and posts Click_checkOrder. Tab
        // 1 only clears the flag.
        bottomNavigationLayout.addTabSelectListener(new BottomNavigationWrapper.ITabSelectedListener() {
            @Override
            public void select(int position) {
                mPosition = position;
                // Tab 2 is left out here because its flag is set only when the user is logged in,
                // below.
                if (position == 0 || position == 1 || position == 3) {
                    MyApplication.isPayTYpe = false;

                }
                if (position == 0) {
                    // Sticky posts keep the latest MessageEvents in EventBus, so a subscriber that
                    // registers later still receives it. Each new sticky post of this class
                    // replaces the previous one.
                    EventBus.getDefault().postSticky(new MessageEvents("click_home"));
                }
                if (position == 2 || position == 3) {
                    if (position == 2 && !LoginUtils.getInstance().isNotLogin()) {
                        MyApplication.isPayTYpe = true;
                        EventBus.getDefault().postSticky(new MessageEvents("Click_checkOrder"));
                    }
                    if (position == 3 && !LoginUtils.getInstance().isNotLogin()) {
                        EventBus.getDefault().postSticky(new MessageEvents("Click_me"));
                    }
                    if (LoginUtils.getInstance().isNotLogin()) {
                        // The prompt appears on every selection of tab 2 or 3 while logged out. A
                        // button that reports popState 1 opens LoginFragment in this fragment's
                        // child container.
                        HintDialogUtils.getinstance().showPopupWindow(MainActivityFragment.this.getContext(), R.drawable.dialog_register, 2, "立即登录", "是否立即去登录？", "", "", new HintDialogUtils.onBottonClick() {
                            @Override
                            public void onBottonClickListener(int popState) {
                                if (popState == 1) {
                                    MainActivityFragment.this.replaceChildContainer(LoginFragment.class, true);
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void setListener() {
        // Keeps the bar's selected tab in step when the page changes in code, such as the
        // setCurrentItem calls in onMoonEvent.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 2 || position == 3) {
                    if (LoginUtils.getInstance().isNotLogin()) {

                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                bottomNavigationLayout.setmCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /***
     *
     * 消息事件监听
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents event) {
        // The tag must be a non-null String, or the cast or the equals call fails; unknown tags
        // are ignored. The page indexes match the tab order from the JSON asset.
        String mTag = (String) event.getTag();
        if (mTag.equals("go_Home")) {
            viewPager.setCurrentItem(0);
        } else if (mTag.equals("goFindServiceFragment")) {
            viewPager.setCurrentItem(1);
        } else if (mTag.equals("go_checkorder")) {
            viewPager.setCurrentItem(2);
        } else if (mTag.equals("go_login")) {//登陆页面
            MainActivityFragment.this.replaceChildContainer(LoginFragment.class, true);
        } else if (mTag.equals("hide_bar")) {
            rl_bot.setVisibility(View.GONE);
        } else if (mTag.equals("show_bar")) {
            rl_bot.setVisibility(View.VISIBLE);
        } else if (mTag.equals("session_overdue")) {
            // Session expiry drops all stored cookies before the LoginUtils call.
            CookieUtils.removeAllCookie();
            LoginUtils.getInstance().getTime(0, MainActivityFragment.this.getContext());
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreashMainPage() {
        if (quickFragmentPageAdapter == null) {
            return;
        }
        // getItem returns the stored instance from the list rather than a new one, so this reaches
        // the page on screen. The instanceof check also skips a null left by a failed class
        // lookup.
        Fragment item = quickFragmentPageAdapter.getItem(viewPager.getCurrentItem());
        if (item instanceof BaseFragment) {
            ((BaseFragment) item).refreashPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each receiver is unregistered only if it is set, then cleared, so a repeated call does
        // nothing.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        if (connectReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(connectReceiver);
            connectReceiver = null;
        }
    }

    /**
     * Adapts the fixed list built once in initContent. The count is the list size, null entries
     * included. FragmentPagerAdapter asks getItem only for pages not yet added to the manager.
     */
    private static class QuickFragmentPageAdapter<T extends BaseFragment> extends FragmentPagerAdapter {

        private List<T> mList;

        public QuickFragmentPageAdapter(FragmentManager fm, List<T> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {

            return mList.size();
        }


    }
}

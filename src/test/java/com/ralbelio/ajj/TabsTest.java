/*
 * Checks MainActivity's bottom bar and the tab pages it switches: tab labels and icons, the login
 * prompt, sticky event tags that move the pager, the home page's counts, and city choice by
 * location or by picker. Every helper reads from the current activity a. bar(i) is child i of the
 * bottom navigation layout, and page looks only among the tabs fragment's children. post sends a
 * sticky MessageEvents and idles so that receivers have run before the next assertion; last reads
 * back the latest one. clean removes the ajj.location.city property before each test, so a
 * location forced by one test does not reach the next.
 */
package com.ralbelio.ajj;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbelio.ajj.data.AllFindRightListBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.findservice.FIndServiceFragment;
import com.ralbelio.ajj.fragments.home.CityFragment;
import com.ralbelio.ajj.fragments.home.HomepageFragment;
import com.ralbelio.ajj.fragments.my.LoginFragment;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bottom tabs, event routing, home page, city choice. */
public class TabsTest extends AppTestBase {
    /**
     * Set by each test's launch call. The helpers throw if they are used before it is set.
     */
    MainActivity a;

    @Before
    public void clean() {
        System.clearProperty("ajj.location.city");
    }

    ViewPager pager() {
        return (ViewPager) a.findViewById(R.id.view_pager);
    }

    View bar(int i) {
        return ((ViewGroup) a.findViewById(R.id.bottom_navigation_layout)).getChildAt(i);
    }

    /**
     * Clicks the tab and then reads the bar child again, so callers see its state after the click.
     */
    View tab(int i) {
        click(bar(i));
        return bar(i);
    }

    static MessageEvents last() {
        return EventBus.getDefault().getStickyEvent(MessageEvents.class);
    }

    static void post(String tag) {
        EventBus.getDefault().postSticky(new MessageEvents(tag));
        idle();
    }

    /**
     * Returns the first child of tabs(a) that is an instance of c, or null when none is.
     */
    Fragment page(Class<?> c) {
        for (Fragment f : tabs(a).getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f;
        }
        return null;
    }

    View home(int id) {
        return page(HomepageFragment.class).getView().findViewById(id);
    }

    String text(int id) {
        // Null while the view is hidden, so until also waits for the view to become visible.
        return home(id).getVisibility() == View.VISIBLE ? ((TextView) home(id)).getText().toString() : null;
    }

    void until(final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(id));
            }
        });
    }

    void click(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void tabsFromJsonShowPagesAndAskLogin() {
        a = launch(false);
        String[] names = {"首页", "找服务", "订单", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) bar(i).findViewById(R.id.tv_tab)).getText().toString());
        }
        // The fourth tab starts with its normal icon. After tab(1), the second tab shows its
        // selected icon and its page gets the user-visible hint.
        assertEquals(R.drawable.tab_me_normal, shadowOf(((ImageView) bar(3).findViewById(R.id.img_tab)).getDrawable()).getCreatedFromResId());
        ImageView find = tab(1).findViewById(R.id.img_tab);
        assertEquals(R.drawable.tab_find_selected, shadowOf(find.getDrawable()).getCreatedFromResId());
        assertTrue(page(FIndServiceFragment.class).getUserVisibleHint());
        // Logged out, the orders tab brings up the login question. Its right button opens
        // LoginFragment on top.
        tab(2);
        assertEquals("是否立即去登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right));
        assertTrue(topChild(a) instanceof LoginFragment);
    }

    @Test
    public void selectRulesLoggedInAndNot() {
        a = launch(false);
        // isPayTYpe is set first so the test can see each logged-out tab click clear it. Only when
        // logged in does the orders tab set it and post Click_checkOrder.
        MyApplication.isPayTYpe = true;
        tab(3);
        assertFalse(MyApplication.isPayTYpe);
        tab(2);
        assertFalse(MyApplication.isPayTYpe);
        // last() is null when nothing sticky has been posted yet, so it is checked before reading
        // the tag.
        assertFalse(last() != null && "Click_checkOrder".equals(last().getTag()));
        close();
        a = launchLoggedIn();
        tab(2);
        assertTrue(MyApplication.isPayTYpe);
        assertEquals("Click_checkOrder", last().getTag());
        tab(3);
        assertEquals("Click_me", last().getTag());
        assertFalse(MyApplication.isPayTYpe);
    }

    @Test
    public void eventsSwitchPagesBarAndLogin_afterTheViewIsRebuiltToo() {
        a = launch(false);
        post("go_checkorder");
        assertEquals(2, pager().getCurrentItem());
        assertTrue(bar(2).isSelected());
        Fragment f = tabs(a);
        // Detaching and attaching rebuilds the tabs fragment's view, and the events below must
        // still act on the new views.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        post("goFindServiceFragment");
        assertEquals(1, pager().getCurrentItem());
        post("go_Home");
        assertEquals(0, pager().getCurrentItem());
        post("hide_bar");
        assertEquals(View.GONE, a.findViewById(R.id.rl_bot).getVisibility());
        post("show_bar");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bot).getVisibility());
        post("go_login");
        assertTrue(topChild(a) instanceof LoginFragment);
    }

    @Test
    public void expiredSessionLogsInAgain() {
        a = launchLoggedIn();
        // The sessions expire and the unread count changes, so the home tab can only show 9 after
        // the app logs in again.
        server.expireSessions();
        server.account(MOBILE).unread = 9;
        tab(0);
        until(R.id.tvMessageNumber, "9");
    }

    @Test
    public void homeShowsBannerTypesAndMessages() {
        server.account(MOBILE).unread = 120;
        a = launchLoggedIn();
        // With 120 unread messages the counter shows "99+". The server data also gives two banner
        // pages and four types.
        until(R.id.tvMessageNumber, "99+");
        assertEquals(2, ((ViewPager) home(R.id.constrainLyout)).getAdapter().getCount());
        RecyclerView types = (RecyclerView) home(R.id.recyclerView_top);
        assertEquals(4, types.getAdapter().getItemCount());
        server.account(MOBILE).unread = 7;
        tab(0);
        until(R.id.tvMessageNumber, "7");
        click(home(R.id.tv_more));
        assertEquals(1, pager().getCurrentItem());
        post("go_Home");
        // Tapping the type at position 2 opens find service, and the first right-hand item carries
        // that type's name.
        click(types.getLayoutManager().findViewByPosition(2));
        assertEquals(1, pager().getCurrentItem());
        RecyclerView right = page(FIndServiceFragment.class).getView().findViewById(R.id.recyclerview_right);
        AllFindRightListBean first = (AllFindRightListBean) ((BaseQuickAdapter) right.getAdapter()).getItem(0);
        assertEquals("住家保姆", first.getHomeIndexBeans().getTypeName());
        click(home(R.id.img_message));
        assertTrue(topChild(a) instanceof MeWebviewFragment);
        assertEquals(Comments.ME_MESSAGE, topChild(a).getArguments().getString("url"));
    }

    ListView picker() {
        click(home(R.id.tv_Location));
        CityFragment city = (CityFragment) topChild(a);
        // The picker is the dialog tagged "CityPicker" inside CityFragment, and its list is child
        // 1 of the dialog's root view.
        DialogFragment d = (DialogFragment) city.getChildFragmentManager().findFragmentByTag("CityPicker");
        return (ListView) ((ViewGroup) d.getView()).getChildAt(1);
    }

    void row(ListView list, int i) {
        // Clicks with no view, using position i as the id.
        list.performItemClick(null, i, i);
        idle();
    }

    @Test
    public void homeLocatesThenPickedCityReachesHomeAndFindService() {
        a = launch(false);
        // The launch locates 杭州. This posts city_location_success with code 330100 and stores that
        // code.
        until(R.id.tv_Location, "杭州");
        assertEquals("city_location_success", last().getTag());
        assertEquals("330100", last().getMessage());
        assertEquals("330100", LoginInfo.getInstance().getClickCityCode());
        // Picking row 7 stores 拉萨 with its code and shows it on home. find service shows its
        // no-service view, and the city page closes.
        row(picker(), 7);
        assertEquals("click_city", last().getTag());
        assertEquals("拉萨", LoginInfo.getInstance().getClickCityName());
        assertEquals("540100", LoginInfo.getInstance().getClickCityCode());
        assertEquals("拉萨", text(R.id.tv_Location));
        assertEquals(View.VISIBLE, page(FIndServiceFragment.class).getView().findViewById(R.id.tv_noService).getVisibility());
        assertNull(topChild(a));
    }

    /** Taps locate; the server holds its answers while the fix comes and the poll runs. */
    void locate(final String city) {
        final ListView list = picker();
        synchronized (server) {
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once located, the top row reads the location prefix followed by the city name.
                // Tapping that row then picks the city.
                return ("当前定位：" + city).equals(list.getAdapter().getItem(0));
            }
        });
        row(list, 0);
    }

    @Test
    public void locateLooksCodeUpAndUnknownCityKeepsOldCode() {
        LoginInfo.getInstance().setClickCityName("北京");
        LoginInfo.getInstance().setClickCityCode("110100");
        a = launch(false);
        assertEquals("北京", text(R.id.tv_Location));
        locate("杭州");
        assertEquals("330100", LoginInfo.getInstance().getClickCityCode());
        // Forcing the location to 拉萨 through the property changes the name shown, but the stored
        // code stays at the earlier 330100.
        System.setProperty("ajj.location.city", "拉萨");
        locate("拉萨");
        assertEquals("拉萨", text(R.id.tv_Location));
        assertEquals("330100", LoginInfo.getInstance().getClickCityCode());
    }

    @Test
    public void sharedLinkOpensFindServiceOnItsTypeOnce() {
        LoginInfo.getInstance().setClickCityName("杭州");
        LoginInfo.getInstance().setClickCityCode("330100");
        // The share link's typeId opens find service with the left item at index 2 selected, and
        // the right list is filled for that type.
        a = launch(false, new Intent(Intent.ACTION_VIEW, Uri.parse("ajj://share?typeId=191216145108000022")));
        final View right = a.findViewById(R.id.recyclerview_right);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return findText(right, "住家保姆") != null;
            }
        });
        assertEquals(1, pager().getCurrentItem());
        assertTrue(((RecyclerView) a.findViewById(R.id.recyclerview_left)).getChildAt(2).isSelected());
        post("go_Home");
        // After go_Home, a pause and resume leave the pager on home, so the link is acted on only
        // once.
        controller.pause().resume();
        idle();
        assertEquals(0, pager().getCurrentItem());
    }
}

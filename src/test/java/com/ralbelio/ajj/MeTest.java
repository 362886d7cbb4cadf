/*
 * Exercises the me tab and the pages it opens against the stub server. Most tests log in through
 * the app's own login, then edit the server's live Account fields. They then post sticky EventBus
 * tags or reselect the tab to make it refetch, and wait for the new text. The fragment and its
 * view are looked up on every access, so a view rebuilt by detach and attach is still read.
 * Further tests cover avatar upload from the gallery picker, the personal-details form, the
 * settings page with cache clearing, and DataCleanManager's size formatting called directly.
 */
package com.ralbelio.ajj;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.my.AccountSafeFragment;
import com.ralbelio.ajj.fragments.my.MeFragment;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.fragments.my.SettingFragment;
import com.ralbelio.ajj.fragments.my.UserMessageFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.base.helper.DataCleanManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MeTest extends AppTestBase {
    private MainActivity activity;

    /**
     * Searched in the tabs fragment's child manager on each call; an AssertionError here means the
     * tab was never added.
     */
    private Fragment meTab() {
        for (Fragment f : tabs(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f;
            }
        }
        throw new AssertionError("no me tab");
    }

    private View me(int id) {
        // getView is read on every call, so after the fragment's view is rebuilt the new view is
        // searched.
        return meTab().getView().findViewById(id);
    }

    private void waitText(final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // contentEquals compares against the CharSequence that getText returns without
                // converting it first.
                return text.contentEquals(((TextView) me(id)).getText());
            }
        });
    }

    /** The model of the Glide request on an image view. */
    private static Object glideModel(ImageView view) throws Exception {
        // The tag is expected to be the Glide request, whose private model field holds what was
        // asked to load.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void mePageShowsProfileRefreshesOnEventsAndOpensEntries() throws Exception {
        activity = launchLoggedIn();
        // Stub account values for MOBILE: the balance is shown with a currency sign and two
        // decimals.
        waitText(R.id.tv_money, "￥128.50");
        waitText(R.id.tv_free, "3");
        waitText(R.id.tv_message_number, "5");
        assertEquals("测试用户", ((TextView) me(R.id.tv_user_name)).getText().toString());
        assertEquals(Comments.BASE_URL + "/household/files/avatar1.png", glideModel((ImageView) me(R.id.img_user_icon)));

        // The Account is the server's live state; edited fields are served on the next request the
        // app makes.
        AppServer.Account account = server.account(MOBILE);
        account.surSum = "8";
        account.coupons = 4;
        // wallet_pay_success makes the tab refetch: surSum "8" is shown as ￥8.00, and 4 coupons as
        // "4".
        post("wallet_pay_success");
        waitText(R.id.tv_money, "￥8.00");
        waitText(R.id.tv_free, "4");
        account.surSum = "9";
        account.coupons = 6;
        account.unread = 2;
        ((ViewGroup) activity.findViewById(R.id.bottom_navigation_layout)).getChildAt(3).performClick();
        waitText(R.id.tv_money, "￥9.00");
        waitText(R.id.tv_free, "6");
        waitText(R.id.tv_message_number, "2");

        // ids and pages are parallel arrays: clicking ids[i] must open pages[i]. The money and
        // coupon entries each appear twice, once for the title and once for the number.
        int[] ids = {R.id.img_my_service, R.id.img_help, R.id.img_address, R.id.rel_about, R.id.rel_add,
                R.id.my_money, R.id.tv_money, R.id.my_free, R.id.tv_free, R.id.img_message, R.id.rel_set, R.id.tv_later};
        Object[] pages = {Comments.ME_MY_SERVICE, Comments.ME_HELP_FEEDBACK, Comments.ME_ADDRESSLIST, Comments.ME_ABOUT_MY,
                Comments.ME_JOIN, Comments.ME_WALLET, Comments.ME_WALLET, Comments.ME_My_CONPONS, Comments.ME_My_CONPONS,
                Comments.ME_MESSAGE, SettingFragment.class, UserMessageFragment.class};
        for (int i = 0; i < ids.length; i++) {
            me(ids[i]).performClick();
            idle();
            Fragment top = topChild(activity);
            // Web pages are matched by their url argument, native pages by their fragment class.
            assertEquals(pages[i], top instanceof MeWebviewFragment ? top.getArguments().getString("url") : top.getClass());
            // Popped at once so the next iteration's topChild is the page just opened.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        // The order entry opens no page; it switches the view pager to item 2.
        me(R.id.img_check_order).performClick();
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void meTabTakesEventsLoggedOutAndAfterItsViewIsRebuilt() {
        activity = launch(false);
        ((TextView) me(R.id.tv_free)).setText("");
        post("pay_success");
        waitText(R.id.tv_free, "0");
        FragmentManager fm = tabs(activity).getChildFragmentManager();
        Fragment me = meTab();
        // commitNow on detach and then attach rebuilds the fragment's view synchronously; the
        // login below must still reach the rebuilt view.
        fm.beginTransaction().detach(me).commitNow();
        fm.beginTransaction().attach(me).commitNow();
        LoginInfo.getInstance().saveUserInfo("", "", MOBILE, "", "", "");
        LoginInfo.getInstance().setLoginPassword(PASSWORD);
        LoginUtils.getInstance().getTime(1, activity);
        waitText(R.id.tv_user_name, "测试用户");
    }

    @Test
    public void avatarPickedFromGalleryIsUploadedSavedAndShown() throws Exception {
        // An 8x8 PNG is written to DCIM before launch, so the picker lists it as its first item.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File picture = new File(dir, "a.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        activity = launchLoggedIn();
        me(R.id.img_user_icon).performClick();
        idle();
        // The picker grid is the first child of base_content on the page pushed by the avatar tap.
        GridView grid = (GridView) ((ViewGroup) topChild(activity).getView().findViewById(R.id.base_content)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The stored path changes to the stub server's upload prefix only after the upload
                // answer has been handled.
                return LoginInfo.getInstance().getUserImg().startsWith("/household/files/up");
            }
        });
        String path = LoginInfo.getInstance().getUserImg();
        // The same path is saved on the server, passed to Glide with BASE_URL in front, and serves
        // the exact bytes of the picked file.
        assertEquals(path, server.account(MOBILE).userImg);
        assertEquals(Comments.BASE_URL + path, glideModel((ImageView) me(R.id.img_user_icon)));
        try (InputStream in = new URL(Comments.BASE_URL + path).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void personalDetailsShowStoredValuesRefuseEmptyNameAndSave() {
        activity = launchLoggedIn();
        me(R.id.tv_later).performClick();
        idle();
        View page = topChild(activity).getView();
        EditText name = page.findViewById(R.id.et_userName);
        RecyclerView ages = page.findViewById(R.id.recycleview);
        assertEquals("测试用户", name.getText().toString());
        // The stored profile preselects the boy button and age row 1.
        assertTrue(((RadioButton) page.findViewById(R.id.rb_boy)).isChecked());
        assertTrue(ages.getChildAt(1).isSelected());
        name.setText("");
        page.findViewById(R.id.tv_sure).performClick();
        waitForToast("请输入昵称");
        // An empty name gives a toast and keeps the form on top.
        assertTrue(topChild(activity) instanceof UserMessageFragment);

        name.setText("新名字");
        page.findViewById(R.id.tv_sure).performClick();
        waitText(R.id.tv_user_name, "新名字");
        AppServer.Account account = server.account(MOBILE);
        // Only the name changed; sex MAN and years 90 are sent back unchanged.
        assertEquals("新名字 MAN 90", account.userName + " " + account.sex + " " + account.years);

        me(R.id.tv_later).performClick();
        idle();
        page = topChild(activity).getView();
        page.findViewById(R.id.rb_girl).performClick();
        ((RecyclerView) page.findViewById(R.id.recycleview)).getChildAt(3).performClick();
        page.findViewById(R.id.tv_sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return topChild(activity) == null;
            }
        });
        LoginInfo info = LoginInfo.getInstance();
        // Both the server and LoginInfo must hold the new sex and age.
        assertEquals("WOMAN 70 WOMAN 70", account.sex + " " + account.years + " " + info.getSex() + " " + info.getAge());
    }

    @Test
    public void settingsShowVersionAndCacheClearAfterConfirmAndOpenEntries() throws Exception {
        activity = launchLoggedIn();
        Context context = activity.getApplicationContext();
        // 5 << 20 = 5,242,880 bytes, shown as (5.00MB), so sizes are divided by 1024 per unit.
        Files.write(new File(context.getCacheDir(), "big").toPath(), new byte[5 << 20]);
        me(R.id.rel_set).performClick();
        idle();
        View page = topChild(activity).getView();
        TextView cache = page.findViewById(R.id.tv_cache);
        assertEquals("版本号 1.0.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("(5.00MB)", cache.getText().toString());
        page.findViewById(R.id.rel_clear_cache).performClick();
        // The left button cancels: the file is still there.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        assertTrue(new File(context.getCacheDir(), "big").exists());
        page.findViewById(R.id.rel_clear_cache).performClick();
        // The right button confirms: both cache folders are emptied and the size reads (0.00B).
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("(0.00B)", cache.getText().toString());
        assertEquals(0, context.getCacheDir().list().length + context.getExternalCacheDir().list().length);

        page.findViewById(R.id.rel_user_message).performClick();
        idle();
        assertTrue(topChild(activity) instanceof UserMessageFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        page.findViewById(R.id.rel_account_safe).performClick();
        idle();
        assertTrue(topChild(activity) instanceof AccountSafeFragment);
    }

    @Test
    public void cacheSizeCountsBothCacheFoldersInBytesKilobytesAndMegabytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File sub = new File(context.getCacheDir(), "sub");
        sub.mkdirs();
        // 1023 bytes stay in bytes: 1023.00B.
        Files.write(new File(context.getCacheDir(), "a").toPath(), new byte[1023]);
        assertEquals("1023.00B", DataCleanManager.getTotalCacheSize(context));
        // One more byte in the external cache makes 1024 in total, so both folders are summed and
        // the unit changes at 1024.
        Files.write(new File(context.getExternalCacheDir(), "b").toPath(), new byte[1]);
        assertEquals("1.00KB", DataCleanManager.getTotalCacheSize(context));
        // (3 << 19) - 1024 = 1,571,840; with the earlier 1024 that makes 1,572,864 = 1.5 ×
        // 1,048,576, and files in subfolders count too.
        Files.write(new File(sub, "c").toPath(), new byte[(3 << 19) - 1024]);
        assertEquals("1.50MB", DataCleanManager.getTotalCacheSize(context));
    }

    @Test
    public void balanceIsCutToTwoDecimalsAndBadgeCapsAt99AndErrorsShowZero() {
        activity = launchLoggedIn();
        waitText(R.id.tv_message_number, "5");
        AppServer.Account account = server.account(MOBILE);
        // Pairs of server value and expected text: 12.345 is cut to 12.34, not rounded, while
        // "12." and "" both show ￥0 with no decimals.
        String[] cases = {"12.5", "￥12.50", "12.345", "￥12.34", "12", "￥12.00", "12.", "￥0", "", "￥0"};
        for (int i = 0; i < cases.length; i += 2) {
            account.surSum = cases[i];
            ((TextView) me(R.id.tv_money)).setText("");
            post("pay_success");
            waitText(R.id.tv_money, cases[i + 1]);
        }
        // With unread at 0 the badge is hidden; at 99 it shows 99, and at 100 it shows 99+.
        account.unread = 0;
        post("click_message");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me(R.id.tv_message_number).getVisibility() == View.GONE;
            }
        });
        account.unread = 99;
        post("click_message");
        waitText(R.id.tv_message_number, "99");
        assertEquals(View.VISIBLE, me(R.id.tv_message_number).getVisibility());
        account.unread = 100;
        post("click_message");
        waitText(R.id.tv_message_number, "99+");

        // With the cookies removed, the Click_me reload shows ￥0.00 and 0 coupons.
        CookieUtils.removeAllCookie();
        post("Click_me");
        waitText(R.id.tv_money, "￥0.00");
        waitText(R.id.tv_free, "0");
    }

    private static void post(String tag) {
        // Posted sticky, so a subscriber that registers after the post still receives the tag.
        EventBus.getDefault().postSticky(new MessageEvents(tag));
    }
}

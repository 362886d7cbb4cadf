/*
 * Runs MainActivity's start sequence under Robolectric: ad splash, permission check, guide,
 * back-press handling, silent login with a cache wipe on a new version, and the push entry
 * activities. The main looper is advanced in two ways. settle runs what is already due without
 * moving the fake clock, while clock moves the clock so delayed posts fire. Tests rely on this
 * split to look at the state just before and just after timed steps. start optionally grants
 * PERMISSIONS, marks the launch as not first, builds the activity into controller and settles.
 */
package com.ralbelio.ajj;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.fragments.my.GuideFragment;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.fragments.my.SettingFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.DeviceUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.tencent.smtt.sdk.CacheManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    /** Starts MainActivity as the host does and lets the ad answer arrive; the clock stays before the check. */
    private MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Not a first launch, so the start takes the splash and permission path rather than the
        // guide.
        LoginInfo.getInstance().setLoginFirst(false);
        // Kept in controller so that later pause, resume and close calls act on this activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs what is due on the main looper for a while in real time, the clock standing still. */
    private static void settle() {
        // Several idle passes give answers delivered from other threads between passes a chance to
        // run.
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    /**
     * Moves the main looper's fake clock forward by ms, running the tasks that come due within
     * that span.
     */
    private static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void adSplashShowsThePictureForTwoSecondsThenTabs_withoutAdTabsAtOnce() {
        MainActivity activity = start(true);
        // Just past two seconds: with an ad, the splash stays visible and no main fragment exists
        // yet.
        clock(2100);
        ImageView splash = activity.findViewById(R.id.img_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNull(mainFragment(activity));
        // Up to 100 idle passes until the Glide Request stored as the splash's tag is complete.
        // The instanceof check keeps a null tag or any other tag looping instead of failing.
        for (int i = 0; i < 100 && !(splash.getTag() instanceof Request && ((Request) splash.getTag()).isComplete()); i++) {
            idle();
        }
        assertTrue(((Request) splash.getTag()).isComplete());
        // The test counts the two seconds from the completed picture load. After them the tabs
        // replace the splash.
        clock(2000);
        assertTrue(mainFragment(activity) instanceof MainActivityFragment);
        assertEquals(View.GONE, splash.getVisibility());

        close();
        // With adType "none" there is no ad, so the tabs are already up 2100 ms after start.
        server.ad("AD1").adType = "none";
        activity = start(true);
        clock(2100);
        assertTrue(mainFragment(activity) instanceof MainActivityFragment);
    }

    @Test
    public void adTapReportsTheClickOpensTheAdPageAndTheReturnOpensTabsOnce() {
        MainActivity activity = start(true);
        clock(2100);
        // Tapping the ad starts AdvertActivity for a result with the ad page url, reports one
        // click to the server, and does not open the tabs yet.
        activity.findViewById(R.id.img_splash).performClick();
        ShadowActivity.IntentForResult advert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdvertActivity.class.getName(), advert.intent.getComponent().getClassName());
        String url = Comments.BASE_URL + "/household/h5/ad1.html";
        assertEquals(url, advert.intent.getStringExtra("url"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.ad("AD1").clicks == 1;
            }
        });
        assertNull(mainFragment(activity));

        // The same intent is run in a real AdvertActivity to check that its web view, child 0 of
        // the webview container, loads that url.
        ActivityController<AdvertActivity> page = Robolectric.buildActivity(AdvertActivity.class, advert.intent).setup();
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(R.id.webview)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.pause().stop().destroy();

        // The cancelled return opens the tabs. The later 3000 ms step checks that the same
        // fragment instance stays, so the tabs are not opened a second time.
        shadowOf(activity).receiveResult(advert.intent, Activity.RESULT_CANCELED, null);
        idle();
        Object tabs = mainFragment(activity);
        assertTrue(tabs instanceof MainActivityFragment);
        clock(3000);
        assertSame(tabs, mainFragment(activity));
    }

    @Test
    public void permissionCheckWaitsWhileTheAppIsInTheBackground() {
        MainActivity activity = start(true);
        // While paused, five seconds of clock still bring no main fragment. The check goes on only
        // after resume.
        controller.pause();
        clock(5000);
        assertNull(mainFragment(activity));
        controller.resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mainFragment(controller.get()) != null;
            }
        });
    }

    @Test
    public void missingPermissionsAreAsked_aDenialOfOneOpensTabs_soDoesTheGrant() {
        // Two rounds, first a denial and then a grant. close() before each start clears away the
        // activity of the earlier round.
        for (boolean grant : new boolean[]{false, true}) {
            close();
            MainActivity activity = start(false);
            clock(2100);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
            // All answers start as granted. In the denial round only index 5 is denied, which is
            // enough to go on to the tabs. In the grant round the app's permissions are also
            // granted, so a later check finds them.
            int[] answers = new int[PERMISSIONS.length];
            Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            } else {
                answers[5] = PackageManager.PERMISSION_DENIED;
            }
            // Delivered by hand with the request code and permissions that the activity asked for.
            activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, answers);
            clock(2100);
            assertTrue(mainFragment(activity) instanceof MainActivityFragment);
            assertEquals(View.GONE, activity.findViewById(R.id.img_splash).getVisibility());
        }
    }

    @Test
    public void guideEndsWhenTheCountdownEnds_orOnATapOnTheLastPictureOnly() {
        final MainActivity activity = launch(true);
        ViewGroup pictures = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sgb)).getChildAt(0);
        // On the guide, tapping the first picture changes nothing. The tabs come only when the
        // countdown ends, which also clears the first-launch flag.
        pictures.getChildAt(0).performClick();
        idle();
        assertTrue(mainFragment(activity) instanceof GuideFragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mainFragment(activity) instanceof MainActivityFragment;
            }
        });
        assertFalse(LoginInfo.getInstance().getLoginFirst());

        close();
        MainActivity again = launch(true);
        pictures = (ViewGroup) ((ViewGroup) again.findViewById(R.id.sgb)).getChildAt(0);
        // Tapping the second picture opens the tabs right after one idle pass, without waiting for
        // the countdown.
        pictures.getChildAt(1).performClick();
        idle();
        assertTrue(mainFragment(again) instanceof MainActivityFragment);
    }

    @Test
    public void backIsIgnoredOnTheSplash_closesTheTopPage_afterLogoutOnlyTells_thenTwiceExits() {
        server.ad("AD1").adType = "none";
        MainActivity activity = start(true);
        // Back presses during the splash are ignored, so the activity does not finish.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        clock(2100);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        idle();
        activity.findViewById(R.id.rel_set).performClick();
        activity.findViewById(R.id.rel_about).performClick();
        idle();
        assertTrue(topChild(activity) instanceof MeWebviewFragment);
        WebView web = (WebView) ((ViewGroup) topChild(activity).getView().findViewById(R.id.webview)).getChildAt(0);
        // Two history entries let the web view go back. The first back press steps back in history
        // and keeps the page; the second closes it to SettingFragment.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(Comments.BASE_URL + "/household/h5/next.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(topChild(activity) instanceof MeWebviewFragment);
        activity.onBackPressed();
        assertTrue(topChild(activity) instanceof SettingFragment);

        int toasts = ShadowToast.shownToastCount();
        // With a sticky exit_login event, back shows no toast, posts exit_login_back and leaves
        // the settings on top. Only the next press closes them.
        EventBus.getDefault().postSticky(new MessageEvents("exit_login"));
        activity.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("exit_login_back", EventBus.getDefault().getStickyEvent(MessageEvents.class).getTag());
        assertTrue(topChild(activity) instanceof SettingFragment);
        activity.onBackPressed();
        assertNull(topChild(activity));
        // With no page on top, the first back press shows the login_exit toast and the second
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.login_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLogsTheUserInSilently_wipesTheWebCacheOnANewVersion() throws Exception {
        // A stored user and an older stored version make start wipe the web cache directory and
        // webview.db, then store the current version.
        LoginInfo.getInstance().saveUserInfo("", "U10001", MOBILE, "", "", "");
        LoginInfo.getInstance().setVersionCode("0.9");
        File cache = CacheManager.getCacheFileBaseDir();
        cache.mkdirs();
        new File(cache, "page").createNewFile();
        File db = RuntimeEnvironment.getApplication().getDatabasePath("webview.db");
        db.getParentFile().mkdirs();
        db.createNewFile();
        start(true);
        assertFalse(cache.exists());
        assertFalse(db.exists());
        assertEquals(DeviceUtils.getVerson(RuntimeEnvironment.getApplication()), LoginInfo.getInstance().getVersionCode());
        // The device token must be set and must end up as the one the server holds for the
        // account, which shows the silent login sent it.
        final String token = LoginInfo.getInstance().getDeviceToken();
        assertFalse(token.isEmpty());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return token.equals(server.account(MOBILE).deviceToken);
            }
        });
    }

    @Test
    public void pushClickWithABodyOpensMainAndFinishes_withoutABodyStays() throws Exception {
        // A push intent with a JSON body makes MipushTestActivity start MainActivity and finish.
        // Without a body it starts nothing and stays.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class).putExtra("body", "{\"title\":\"订单\"}");
        ActivityController<MipushTestActivity> click = Robolectric.buildActivity(MipushTestActivity.class, push).setup();
        Intent main = shadowOf(click.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(click.get().isFinishing());
        click.pause().stop().destroy();

        click = Robolectric.buildActivity(MipushTestActivity.class).setup();
        assertNull(shadowOf(click.get()).getNextStartedActivity());
        assertFalse(click.get().isFinishing());
        click.pause().stop().destroy();

        // getReceiverInfo throws NameNotFoundException when the receiver is not declared, which
        // fails this test.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getReceiverInfo(new ComponentName(RuntimeEnvironment.getApplication(), MeizuTestReceiver.class), 0);
    }
}

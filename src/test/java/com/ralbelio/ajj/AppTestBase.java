package com.ralbelio.ajj;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement once, resets it before each test, and drives MainActivity as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "abc123";
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
    protected static AppServer server;
    protected ActivityController<MainActivity> controller;
    protected final List<BaseReq> wxReqs = new ArrayList<>();
    private BaseResp wxResp;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(URI.create(Comments.BASE_URL).getPort());
        }
        server.reset();
        CookieUtils.removeAllCookie();
        EventBus.getDefault().removeAllStickyEvents();
        MyApplication.isPayTYpe = false;
        MyApplication.isFirstOverSession = false;
        MyApplication.isShareGo = null;
        ReflectionHelpers.setStaticField(MyApplication.class, "mResumedCount", 0);
    }

    @After
    public void closeActivity() throws Exception {
        close();
        // LoginInfo keeps the first test's context for good: its stored data is wiped for the next test.
        Field field = LoginInfo.class.getDeclaredField("mContext");
        field.setAccessible(true);
        Context context = (Context) field.get(null);
        context.getSharedPreferences("UserData", 0).edit().clear().commit();
        context.getSharedPreferences("DeviceToken", 0).edit().clear().commit();
    }

    /** Lets the answers under way arrive while the activity lives, then closes it. */
    protected void close() {
        if (controller != null) {
            idle();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The WeChat SDK with a WeChat app present: what the app hands it is kept, its callbacks get wxResp. */
    protected void weChatApp() {
        MyApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, args) -> {
                    if (m.getName().equals("sendReq")) wxReqs.add((BaseReq) args[0]);
                    if (m.getName().equals("handleIntent")) ((IWXAPIEventHandler) args[1]).onResp(wxResp);
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /** WeChat calls the app back: it starts the callback activity, which is handed {@code resp}. */
    protected void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        wxResp = resp;
        Robolectric.buildActivity(entry).setup();
        idle();
    }

    /** Starts MainActivity with the permissions held; the guide is skipped unless {@code firstLaunch}. */
    protected MainActivity launch(boolean firstLaunch) {
        return launch(firstLaunch, null);
    }

    /** As {@link #launch(boolean)}, opened by {@code intent} (null: from the launcher). */
    protected MainActivity launch(boolean firstLaunch, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginInfo.getInstance().setLoginFirst(firstLaunch);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mainFragment(activity) != null;
            }
        });
        return activity;
    }

    /** Logs in through the app's own login page and waits for the tabs. */
    protected MainActivity launchLoggedIn() {
        final MainActivity activity = launch(false);
        LoginInfo.getInstance().saveUserInfo("", "", MOBILE, "", "", "");
        LoginInfo.getInstance().setLoginPassword(PASSWORD);
        com.ralbelio.ajj.utils.LoginUtils.getInstance().getTime(1, activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !com.ralbelio.ajj.utils.LoginUtils.getInstance().isNotLogin();
            }
        });
        idle();
        return activity;
    }

    protected static Fragment mainFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static Fragment topChild(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.common_child_container);
    }

    protected static MainActivityFragment tabs(MainActivity activity) {
        return (MainActivityFragment) mainFragment(activity);
    }

    /** Runs the main looper (fake clock forward in small steps) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Lets pending network answers arrive and run. */
    protected static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The first view below {@code root} showing {@code text}. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

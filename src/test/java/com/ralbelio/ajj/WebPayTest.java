/*
 * Drives the web-page fragments through their bridge methods, WebViewClient and WebChromeClient,
 * and checks the app's response: tab switches, reloads, history steps, file picking, payment
 * requests and shares. ShadowWebView records loads, javascript and back steps rather than running
 * them, so finished and link call the client hooks by hand. bridge runs a call on its own looper
 * thread so page callbacks are tested off the main thread. setUp calls weChatApp before each test,
 * and resetPay sets PayTask's test answer back to unpaid after each one because several tests turn
 * it on.
 */
package com.ralbelio.ajj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.home.AliPayFragment;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.fragments.my.RegisterFragment;
import com.ralbelio.ajj.fragments.order.CheckOrderFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.wxapi.WXPayEntryActivity;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPayTest extends AppTestBase {
    @Before
    public void setUp() {
        weChatApp();
    }

    @After
    public void resetPay() {
        PayTask.setAnswerPaidForTest(false);
    }

    private static WebView web(Fragment f) {
        View v = f.getView().findViewById(R.id.webview);
        // The webview id is either the WebView itself or a container whose child 0 is the WebView.
        return v instanceof WebView ? (WebView) v : (WebView) ((ViewGroup) v).getChildAt(0);
    }

    private static ShadowWebView sh(Fragment f) {
        return shadowOf(web(f));
    }

    private static void finished(Fragment f, String url) {
        // Calls onPageFinished directly with the given url, then idles so that the work it posts
        // runs.
        sh(f).getWebViewClient().onPageFinished(web(f), url);
        idle();
    }

    /** The page calls the app on a thread of its own with a looper, as the web view's bridge does. */
    private static void bridge(Runnable call) throws Exception {
        HandlerThread t = new HandlerThread("JavaBridge");
        t.start();
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Handler(t.getLooper()).post(task);
        // get() blocks until the call has run on the bridge thread and rethrows its failure, so
        // assertions inside the call fail the test. idle then runs the main-thread work the call
        // posted.
        task.get();
        t.quitSafely();
        idle();
    }

    private static void link(Fragment f, String url) {
        // The proxy returns the parsed Uri from any method, so getUrl is the only call that gets a
        // fitting answer.
        sh(f).getWebViewClient().shouldOverrideUrlLoading(web(f), (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class[]{WebResourceRequest.class}, (x, m, args) -> Uri.parse(url)));
        idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void tab(MainActivity a, int i) {
        ((ViewGroup) a.findViewById(R.id.bottom_navigation_layout)).getChildAt(i).performClick();
        idle();
    }

    private static int current(MainActivity a) {
        return ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static CheckOrderFragment orders(MainActivity a) {
        for (Fragment f : tabs(a).getChildFragmentManager().getFragments()) {
            if (f instanceof CheckOrderFragment) return (CheckOrderFragment) f;
        }
        return null;
    }

    /**
     * Taps the entry view and casts the page on top. It throws if that entry opened something
     * other than a MeWebviewFragment.
     */
    private static MeWebviewFragment page(MainActivity a, int entry) {
        tap(a, entry);
        return (MeWebviewFragment) topChild(a);
    }

    private static String pay(String route, String orderId) {
        // For example, pay("WXPAY", "W1") gives
        // {"payRoute":"WXPAY","dealService":"保洁","orderId":"W1","totalFee":"0.01"}.
        return "{\"payRoute\":\"" + route + "\",\"dealService\":\"保洁\",\"orderId\":\"" + orderId + "\",\"totalFee\":\"0.01\"}";
    }

    private static void waitClosed(MainActivity a, Fragment f) {
        waitFor(() -> topChild(a) != f);
    }

    private static void waitJs(Fragment f, String js) {
        waitFor(() -> js.equals(sh(f).getLastEvaluatedJavascript()));
    }

    private static void waitLoaded(MainActivity a, String url) {
        // String.valueOf turns a null url into "null", so an unloaded page keeps the wait going
        // instead of throwing.
        waitFor(() -> topChild(a) instanceof MeWebviewFragment && topChild(a).getView() != null
                && String.valueOf(sh(topChild(a)).getLastLoadedUrl()).startsWith(url));
    }

    @Test
    public void mePageOpensWithBarHeightGoesBackInHistoryHandsBackFilesAndClosesRefreshingUnread() {
        MainActivity a = launchLoggedIn();
        tab(a, 3);
        MeWebviewFragment p = page(a, R.id.img_message);
        // The url carries a _barh_ query value, and the loading dialog stays up until the page
        // finishes.
        assertTrue(sh(p).getLastLoadedUrl(), sh(p).getLastLoadedUrl().startsWith(Comments.ME_MESSAGE + "?_barh_="));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finished(p, Comments.ME_MESSAGE + "?_barh_=24.0");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With history to go back to, back steps the web view back once and the page stays on top.
        sh(p).setCanGoBack(true);
        a.onBackPressed();
        idle();
        assertEquals(1, sh(p).getGoBackInvocations());
        assertSame(p, topChild(a));

        final Uri[][] got = new Uri[1][];
        sh(p).getWebChromeClient().onShowFileChooser(web(p), new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The chooser is started for a result; its OK answer with one data uri comes back to the
        // page as a one-element array.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://pics/1")}, got[0]);

        // The unread count is set before closing, so the refresh on close shows 7 on the badge.
        server.account(MOBILE).unread = 7;
        p.viewGoBack();
        waitClosed(a, p);
        waitFor(() -> "7".contentEquals(((TextView) a.findViewById(R.id.tv_message_number)).getText()));
    }

    @Test
    public void pageCallsSwitchTabsAndAnswerTheAgreement() {
        MainActivity a = launchLoggedIn();
        String[] targets = {"zfw", "atj"};
        // goSkipTarget "zfw" leads to pager item 1 and "atj" to item 0, each closing the page.
        int[] items = {1, 0};
        for (int i = 0; i < 2; i++) {
            MeWebviewFragment p = page(a, R.id.my_money);
            p.goSkipTarget(targets[i]);
            waitClosed(a, p);
            assertEquals(items[i], current(a));
        }
        MeWebviewFragment p = page(a, R.id.rel_about);
        p.goOrderView();
        waitClosed(a, p);
        assertEquals(2, current(a));
        p = page(a, R.id.rel_add);
        p.goServerView();
        waitClosed(a, p);
        assertEquals(1, current(a));

        ((BaseFragment) mainFragment(a)).replaceChildContainer(RegisterFragment.class, true);
        idle();
        CheckBox agree = a.findViewById(R.id.checkbox_agree);
        agree.setChecked(false);
        p = page(a, R.id.tv_agreement);
        p.VTChooseAgreementYES();
        waitClosed(a, p);
        assertTrue(agree.isChecked());
        p = page(a, R.id.tv_agreement);
        p.VTChooseAgreementNO();
        waitClosed(a, p);
        assertFalse(agree.isChecked());
    }

    @Test
    public void ordersTabLoadsWhenLoggedInReloadsHidesBarAndAsksThePageBeforeBack() {
        MainActivity a = launch(false);
        CheckOrderFragment o = orders(a);
        // Logged out, the orders page has loaded nothing. Logging in through getTime with the
        // stored credentials loads CHECK_ORDER with the bar height.
        assertNull(sh(o).getLastLoadedUrl());
        LoginInfo.getInstance().saveUserInfo("", "", MOBILE, "", "", "");
        LoginInfo.getInstance().setLoginPassword(PASSWORD);
        LoginUtils.getInstance().getTime(1, a);
        waitFor(() -> !LoginUtils.getInstance().isNotLogin());
        idle();
        assertTrue(sh(o).getLastLoadedUrl().startsWith(Comments.CHECK_ORDER + "?_barh_="));
        int reloads = sh(o).getReloadInvocations();
        // Selecting the orders tab reloads the page once, and img_check_order reloads it again.
        tab(a, 2);
        assertEquals(reloads + 1, sh(o).getReloadInvocations());
        tap(a, R.id.img_check_order);
        assertEquals(reloads + 2, sh(o).getReloadInvocations());

        // hideNavigationBar(0) hides the bottom bar, and 1 shows it again.
        o.hideNavigationBar(0);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_bot).getVisibility());
        o.hideNavigationBar(1);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bot).getVisibility());

        server.account(MOBILE).surSum = "66";
        // Finishing the wallet-pay-success url refreshes the balance. A sum of "66" shows as
        // "￥66.00".
        finished(o, Comments.WALLET_PAY_SUCCRESS);
        waitFor(() -> "￥66.00".contentEquals(((TextView) a.findViewById(R.id.tv_money)).getText()));

        ShadowToast.reset();
        // Back on the orders page first asks the page closeDiv(). An answer of "1" ends there; "0"
        // falls through to the exit toast.
        a.onBackPressed();
        idle();
        assertEquals("javascript:closeDiv()", sh(o).getLastEvaluatedJavascript());
        sh(o).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertNull(ShadowToast.getTextOfLatestToast());
        sh(o).getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertEquals(a.getString(R.string.login_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeCallsRunWebViewStepsOnTheMainThreadAndLogInAgain() throws Exception {
        MainActivity a = launchLoggedIn();
        tab(a, 2);
        CheckOrderFragment o = orders(a);
        finished(o, Comments.CHECK_ORDER);
        sh(o).setCanGoBack(true);
        int reloads = sh(o).getReloadInvocations();
        bridge(() -> {
            o.viewGoBack();
            o.goBackRootView();
            o.goOrderView();
            o.goServerView();
            // Nothing has gone back yet while on the bridge thread, so the steps are posted to the
            // main thread. After the bridge returns and idles, the four calls together have made
            // four goBack calls and one reload, and the pager is on find service.
            assertEquals(0, sh(o).getGoBackInvocations());
        });
        assertEquals(4, sh(o).getGoBackInvocations());
        assertEquals(reloads + 1, sh(o).getReloadInvocations());
        assertEquals(1, current(a));
        bridge(o::judgeLogin);
        tab(a, 3);
        MeWebviewFragment p = page(a, R.id.my_free);
        server.expireSessions();
        // With expired sessions, judgeLogin from the bridge logs in again and reloads the page
        // once.
        bridge(p::judgeLogin);
        waitFor(() -> sh(p).getReloadInvocations() == 1);
    }

    @Test
    public void linksToOtherSitesGoToTheSystemNotTheBridgePages() {
        MainActivity a = launchLoggedIn();
        tab(a, 2);
        CheckOrderFragment o = orders(a);
        tab(a, 3);
        for (Fragment f : new Fragment[]{o, page(a, R.id.my_money)}) {
            String own = Comments.BASE_URL + "/household/h5/coupons.html";
            // A link to the app's own host loads in the web view. Another site leaves the last
            // loaded url as it was and is handed to the system as a started activity with that url
            // as data.
            link(f, own);
            assertEquals(own, sh(f).getLastLoadedUrl());
            link(f, "https://example.com/");
            assertEquals(own, sh(f).getLastLoadedUrl());
            assertEquals("https://example.com/", shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void ordersPayAsksTheServerAndOpensThePaySuccessPageOnlyWhenPaid() {
        MainActivity a = launchLoggedIn();
        tab(a, 2);
        CheckOrderFragment o = orders(a);
        // With PayTask answering unpaid, the Alipay call opens nothing. WeChat pay sends one
        // PayReq whose prepayId comes back as "wxW1".
        o.zhifubaoPay(pay("ALIPAY", "A1"));
        o.VTWXPay(pay("WXPAY", "W1"));
        waitFor(() -> wxReqs.size() == 1);
        PayReq req = (PayReq) wxReqs.get(0);
        assertEquals("wxW1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertNull(topChild(a));

        // Once paid, Alipay opens the pay success page with the order id appended to its url.
        PayTask.setAnswerPaidForTest(true);
        o.zhifubaoPay(pay("ALIPAY", "A2"));
        waitLoaded(a, Comments.PAY_SUCCRESS + "A2");
    }

    @Test
    public void weChatPayAnswerOpensThePaySuccessPageOnlyWhenPaid() {
        MainActivity a = launchLoggedIn();
        tab(a, 2);
        orders(a).VTWXPay(pay("WXPAY", "W2"));
        waitFor(() -> wxReqs.size() == 1);
        PayResp resp = new PayResp();
        // A non-zero errCode opens nothing; errCode 0 opens the pay success page for W2.
        resp.errCode = -2;
        weChatAnswers(WXPayEntryActivity.class, resp);
        assertNull(topChild(a));
        resp.errCode = 0;
        weChatAnswers(WXPayEntryActivity.class, resp);
        waitLoaded(a, Comments.PAY_SUCCRESS + "W2");
    }

    @Test
    public void rechargeFlagChoosesBetweenRefreshingTheWalletAndThePaySuccessPage() {
        MainActivity a = launchLoggedIn();
        PayTask.setAnswerPaidForTest(true);
        tab(a, 3);
        MeWebviewFragment p = page(a, R.id.my_money);
        // Recharge flag "0" runs initWallet() in the same page and keeps it on top. Flag "1" opens
        // the pay success page. The orders tab acts the same way below.
        p.zhifubaoPay(pay("ALIPAY", "R1"), "0");
        waitJs(p, "javascript:initWallet()");
        assertSame(p, topChild(a));
        p.zhifubaoPay(pay("ALIPAY", "R2"), "1");
        waitLoaded(a, Comments.PAY_SUCCRESS + "R2");
        // Back closes the success page before the test switches to orders.
        a.onBackPressed();
        tab(a, 2);
        CheckOrderFragment o = orders(a);
        o.zhifubaoPay(pay("ALIPAY", "R3"), "0");
        waitJs(o, "javascript:initWallet()");
        assertNull(topChild(a));
        o.zhifubaoPay(pay("ALIPAY", "R4"), "1");
        waitLoaded(a, Comments.PAY_SUCCRESS + "R4");
    }

    @Test
    public void aliPayPageTakesPayCallsOnlyFromItsOwnUrl() {
        MainActivity a = launchLoggedIn();
        AliPayFragment f = new AliPayFragment();
        ((BaseFragment) mainFragment(a)).replaceChildContainer(f, true);
        idle();
        assertEquals(Comments.BASE_URL + "/household/test/pay.html", sh(f).getLastLoadedUrl());
        PayTask.setAnswerPaidForTest(true);
        int shown = ShadowDialog.getShownDialogs().size();
        // While the web view's url is some other page, the pay call shows no dialog. From
        // pay.html, even with a query, it goes through to a sticky pay_success.
        web(f).loadUrl(Comments.BASE_URL + "/household/h5/other.html");
        f.zhifubaoPay(pay("ALIPAY", "X1"));
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        web(f).loadUrl(Comments.BASE_URL + "/household/test/pay.html?o=1");
        f.zhifubaoPay(pay("ALIPAY", "X2"));
        waitFor(() -> "pay_success".equals(EventBus.getDefault().getStickyEvent(MessageEvents.class).getTag()));
    }

    @Test
    public void judgeLoginLogsInAgainOnlyOnce() {
        MainActivity a = launchLoggedIn();
        tab(a, 3);
        MeWebviewFragment p = page(a, R.id.my_free);
        server.expireSessions();
        int shown = ShadowDialog.getShownDialogs().size();
        // Two judgeLogin calls in a row show one dialog and lead to exactly one reload. The extra
        // idle checks that no second reload was pending.
        p.judgeLogin();
        p.judgeLogin();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> sh(p).getReloadInvocations() == 1);
        idle();
        assertEquals(1, sh(p).getReloadInvocations());
    }

    @Test
    public void shareGoesToWeChatOrQqAndClosesThePageShare() {
        MainActivity a = launchLoggedIn();
        tab(a, 3);
        MeWebviewFragment p = page(a, R.id.img_my_service);
        String json = "{\"title\":\"阿姨\",\"desc\":\"好\",\"url\":\"" + Comments.BASE_URL + "/household/h5/s.html\"}";
        // "wx" shares to a chat session and "wxCircle" to the timeline, both taking the title and
        // url from the JSON. Afterwards the page is told closeShare(). "qq" ends in a failure
        // toast.
        p.goShare("wx", json);
        p.goShare("wxCircle", json);
        idle();
        assertEquals(2, wxReqs.size());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) wxReqs.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals("阿姨", wx.message.title);
        assertEquals(Comments.BASE_URL + "/household/h5/s.html", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wxReqs.get(1)).scene);
        assertEquals("javascript:closeShare()", sh(p).getLastEvaluatedJavascript());
        p.goShare("qq", json);
        waitForToast("QQ分享失败：QQ不可用");
    }
}

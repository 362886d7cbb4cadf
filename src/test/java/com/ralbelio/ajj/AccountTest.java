/*
 * End-to-end account tests that drive MainActivity's pages by typing into fields and clicking
 * views, then check toasts, dialogs, which page is on top, LoginInfo, EventBus tags and the
 * server's account records. Each test registers the instance on the default EventBus, and onEvent
 * collects every MessageEvents tag into events for later assertions. The helpers build on each
 * other: page waits for a page class to reach the top and returns its view, click clears recorded
 * toasts before clicking, and confirm taps a hint dialog's right button. The login page is opened
 * by posting a sticky go_login event.
 */
package com.ralbelio.ajj;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.fragments.my.AccountSafeFragment;
import com.ralbelio.ajj.fragments.my.ForgetPasswordFragment;
import com.ralbelio.ajj.fragments.my.ForgetPasswordNextFragment;
import com.ralbelio.ajj.fragments.my.LoginFragment;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.fragments.my.ModifyPasswordFragment;
import com.ralbelio.ajj.fragments.my.ModifyPasswordNextFragment;
import com.ralbelio.ajj.fragments.my.PerfectUserMessageFragment;
import com.ralbelio.ajj.fragments.my.RegisterFragment;
import com.ralbelio.ajj.fragments.my.SettingFragment;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.utils.QQLoginUtils;
import com.ralbelio.ajj.utils.UniqueDeviceId;
import com.ralbelio.ajj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Accounts: log in, register, profile, passwords, log out, binding, re-login. */
public class AccountTest extends AppTestBase {
    /**
     * Tags in arrival order; some tests clear it so later checks only see events from the steps
     * that follow.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void clean() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default EventBus is process-wide, so unregistering keeps this instance from
        // receiving the next test's events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvents e) {
        events.add(e.getTag());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View click(View root, int id) {
        // Clears toasts recorded so far, so a toast checked after this click comes from the click.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        idle();
        return root;
    }

    /** Taps the right (or only) button of the latest hint dialog. */
    private static void confirm() {
        // Also requires a tv_dialog_right view, so a dialog without that button is not the one
        // tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right) != null);
        // The dialog's views live in its own window, so the button is looked up in that window's
        // decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_right);
    }

    private static <T> T await(MainActivity a, Class<T> page) {
        waitFor(() -> page.isInstance(topChild(a)));
        return page.cast(topChild(a));
    }

    private static View page(MainActivity a, Class<?> page) {
        // The cast is needed because await returns the page's own type T.
        return ((Fragment) await(a, page)).getView();
    }

    private static void gone(MainActivity a, Class<?> page) {
        // The condition is only that the top child is no longer of that class; whatever replaced
        // it is left to the caller to check.
        waitFor(() -> !page.isInstance(topChild(a)));
    }

    private MainActivity openLogin() {
        MainActivity a = launch(false);
        // Sticky, so a subscriber that registers after the post still receives go_login.
        EventBus.getDefault().postSticky(new MessageEvents("go_login"));
        return a;
    }

    /** Taps the me tab, then settings. */
    private static View settings(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.bottom_navigation_layout)).getChildAt(3).performClick();
        idle();
        // rel_set is looked up inside the view pager, where the me tab's content is.
        click(a.findViewById(R.id.view_pager), R.id.rel_set);
        return page(a, SettingFragment.class);
    }

    private static String md5(String s) {
        // Hashes with the app's own helper, so the comparison uses the same form the app sent to
        // the server.
        return UniqueDeviceId.getMD5(s, true);
    }

    @Test
    public void logInWithPasswordSmsCodeAndQqShowingTheServersRefusals() {
        MainActivity a = openLogin();
        View v = page(a, LoginFragment.class);
        type(v, R.id.et_phone, MOBILE);
        type(v, R.id.et_password, "wrong1");
        // A wrong password first, which must be refused before the real one is tried.
        click(v, R.id.btn_login);
        waitForToast("密码错误");
        type(v, R.id.et_password, PASSWORD);
        click(v, R.id.btn_login);
        gone(a, LoginFragment.class);
        assertTrue(events.contains("login_success"));
        LoginInfo info = LoginInfo.getInstance();
        assertEquals("测试用户", info.getUsername());
        assertEquals("U10001", info.getUserId());
        assertEquals(MOBILE, info.getMobile());
        assertEquals("MAN", info.getSex());
        assertEquals("90", info.getAge());
        assertEquals("/household/files/avatar1.png", info.getUserImg());
        assertEquals("wx_openid_seed", info.getAppTypeList().get(0).get("appId"));
        // The login must have produced a device token, and the next line checks that the server
        // stored the same one.
        assertFalse(info.getDeviceToken().isEmpty());
        assertEquals(info.getDeviceToken(), server.account(MOBILE).deviceToken);

        // Clearing LoginInfo and posting go_login again reopens the login page for the next
        // sign-in method.
        LoginInfo.getInstance().clear();
        EventBus.getDefault().postSticky(new MessageEvents("go_login"));
        v = page(a, LoginFragment.class);
        // Switches to the SMS-code form, which tv_getyan and et_yan below belong to.
        click(v, R.id.tv_switch);
        click(v, R.id.tv_getyan);
        waitForToast("验证码已发送");
        // Picks a code certain to differ from the issued one: 111111 when the server sent 000000,
        // and 000000 otherwise.
        type(v, R.id.et_yan, "000000".equals(server.smsCode(MOBILE)) ? "111111" : "000000");
        click(v, R.id.btn_login);
        // A wrong SMS code produces the same toast text as a wrong password.
        waitForToast("密码错误");
        type(v, R.id.et_yan, server.smsCode(MOBILE));
        click(v, R.id.btn_login);
        gone(a, LoginFragment.class);
        assertEquals("U10001", LoginInfo.getInstance().getUserId());

        LoginInfo.getInstance().clear();
        EventBus.getDefault().postSticky(new MessageEvents("go_login"));
        click(page(a, LoginFragment.class), R.id.tv_qq);
        // With QQ unavailable the first tap fails at once; the qq helper then plays the SDK's
        // answer for an openid no account holds.
        waitForToast("QQ登录失败：QQ不可用");
        qq(a, "qq_unbound");
        waitForToast("该账号未绑定，请先用手机号登录后绑定");
        // Binding qq_1 to the account on the server lets the next QQ answer log in as U10001.
        server.account(MOBILE).qq = "qq_1";
        qq(a, "qq_1");
        gone(a, LoginFragment.class);
        assertEquals("U10001", LoginInfo.getInstance().getUserId());
    }

    /** Completes the pending QQ sign-in as the QQ SDK would. */
    private static void qq(MainActivity a, String openid) {
        ShadowToast.reset();
        // Reaches MainActivity's private mQqLoginUtils and calls its listener with an openid, as a
        // completed QQ sign-in would.
        try {
            ((QQLoginUtils) ReflectionHelpers.getField(a, "mQqLoginUtils")).mIUiListener
                    .onComplete(new JSONObject().put("openid", openid));
        } catch (org.json.JSONException e) {
            // JSONException is checked, so it is rethrown as an AssertionError that fails the
            // test.
            throw new AssertionError(e);
        }
        idle();
    }

    @Test
    public void registerChecksInputRefusesKnownPhoneAndNewOneCompletesProfile() {
        MainActivity a = openLogin();
        click(page(a, LoginFragment.class), R.id.tv_register);
        View v = page(a, RegisterFragment.class);
        CheckBox agree = v.findViewById(R.id.checkbox_agree);
        click(v, R.id.tv_getyan);
        waitForToast("请输入手机号");
        // Eleven digits that are still rejected as malformed, so the phone check looks at more
        // than length.
        type(v, R.id.et_username, "12345678901");
        click(v, R.id.tv_getyan);
        waitForToast("手机号格式错误");
        type(v, R.id.et_username, MOBILE);
        type(v, R.id.et_yan, "123456");
        click(v, R.id.tv_agreement);
        // Calls the agreement page's accept method directly, which must close that page and tick
        // the agree box.
        await(a, MeWebviewFragment.class).VTChooseAgreementYES();
        gone(a, MeWebviewFragment.class);
        assertTrue(agree.isChecked());
        click(v, R.id.btn_register);
        // MOBILE already has an account, so registering it is refused even with the box ticked.
        waitForToast("该用户已注册");
        click(v, R.id.tv_agreement);
        // Declining unticks the box, which the next register attempt must reject.
        await(a, MeWebviewFragment.class).VTChooseAgreementNO();
        gone(a, MeWebviewFragment.class);
        click(v, R.id.btn_register);
        waitForToast("请同意平台服务协议和隐私政策");

        String mobile = "13900000001";
        type(v, R.id.et_username, mobile);
        // click returns the root view, so the code label can be looked up from it in the same
        // step.
        TextView getCode = click(v, R.id.tv_getyan).findViewById(R.id.tv_getyan);
        waitForToast("验证码已发送");
        // While counting down, the label reads digits followed by a space and s, and the next line
        // checks it cannot be clicked.
        waitFor(() -> getCode.getText().toString().matches("\\d+ s"));
        assertFalse(getCode.isClickable());
        type(v, R.id.et_yan, server.smsCode(mobile));
        // Ticks the box again after the earlier decline.
        click(v, R.id.checkbox_agree);
        click(v, R.id.btn_register);
        // Registration success shows a hint dialog whose confirm leads to the profile page.
        confirm();
        v = page(a, PerfectUserMessageFragment.class);
        type(v, R.id.et_userName, "小美");
        click(v, R.id.rb_girl);
        findText(v, "80后").performClick();
        type(v, R.id.et_password, "abc1234");
        type(v, R.id.et_password_again, "abc1235");
        click(v, R.id.btn_sure);
        waitForToast("两次输入密码不一致");
        // Matching but only 5 characters, which fails the 6 to 12 rule.
        type(v, R.id.et_password, "abc12");
        type(v, R.id.et_password_again, "abc12");
        click(v, R.id.btn_sure);
        waitForToast("密码为6-12位数字字母组合");
        type(v, R.id.et_password, "abc1234");
        type(v, R.id.et_password_again, "abc1234");
        click(v, R.id.btn_sure);
        gone(a, PerfectUserMessageFragment.class);
        stubserver.AppServer.Account acc = server.account(mobile);
        assertEquals("小美", acc.userName);
        // rb_girl is stored as WOMAN and the 80后 option as 80.
        assertEquals("WOMAN", acc.sex);
        assertEquals("80", acc.years);
        // The server keeps the MD5 of the password, not the plain text.
        assertEquals(md5("abc1234"), acc.password);
    }

    @Test
    public void forgottenPasswordIsResetThenChangedPasswordClosesBothPages() {
        MainActivity a = openLogin();
        click(page(a, LoginFragment.class), R.id.tv_forget);
        View v = page(a, ForgetPasswordFragment.class);
        click(v, R.id.btn_next);
        waitForToast("请输入手机号");
        // Seven digits, so it is refused as malformed.
        type(v, R.id.et_phone, "1380000");
        click(v, R.id.btn_next);
        waitForToast("手机号格式错误");
        // Runs the full reset on this page, which ends back on the login page with forget_success
        // posted.
        resetPassword(a, "new123");
        v = page(a, LoginFragment.class);
        assertTrue(events.contains("forget_success"));
        assertEquals(md5("new123"), server.account(MOBILE).password);
        type(v, R.id.et_phone, MOBILE);
        type(v, R.id.et_password, "new123");
        click(v, R.id.btn_login);
        gone(a, LoginFragment.class);

        // tabs(a) supplies a BaseFragment whose replaceChildContainer adds the page with a
        // back-stack entry.
        tabs(a).replaceChildContainer(ModifyPasswordFragment.class, true);
        v = page(a, ModifyPasswordFragment.class);
        // A wrong old password is accepted on the first page; the refusal only comes when the
        // second page submits.
        type(v, R.id.et_pasword, "bad123");
        click(v, R.id.tv_next);
        v = page(a, ModifyPasswordNextFragment.class);
        type(v, R.id.et_pasword, "abc999");
        type(v, R.id.et_password_again, "abc999");
        click(v, R.id.btn_sure);
        waitForToast("原密码错误");
        // Back leaves the second page, returning to the first one to enter the right old password.
        a.onBackPressed();
        v = page(a, ModifyPasswordFragment.class);
        type(v, R.id.et_pasword, "new123");
        click(v, R.id.tv_next);
        v = page(a, ModifyPasswordNextFragment.class);
        type(v, R.id.et_pasword, "abc999");
        type(v, R.id.et_password_again, "abc999");
        click(v, R.id.btn_sure);
        waitForToast("密码修改成功");
        // After success no child page stays on top, so both password pages have closed.
        waitFor(() -> topChild(a) == null);
        assertEquals(md5("abc999"), server.account(MOBILE).password);
    }

    /** On the forgotten-password page: phone, SMS code, then the new password twice. */
    private static void resetPassword(MainActivity a, String password) {
        View v = page(a, ForgetPasswordFragment.class);
        type(v, R.id.et_phone, MOBILE);
        click(v, R.id.tv_getyan);
        waitForToast("验证码已发送");
        type(v, R.id.et_yan, server.smsCode(MOBILE));
        click(v, R.id.btn_next);
        v = page(a, ForgetPasswordNextFragment.class);
        type(v, R.id.et_pasword, password);
        type(v, R.id.et_password_again, password);
        click(v, R.id.btn_sure);
        confirm();
    }

    @Test
    public void logOutFromSettingsShowsLoginInMainContainer() {
        MainActivity a = launchLoggedIn();
        // tv_sure on the settings page starts logout, and confirm below accepts its dialog.
        click(settings(a), R.id.tv_sure);
        confirm();
        waitFor(() -> mainFragment(a) instanceof LoginFragment);
        assertTrue(LoginUtils.getInstance().isNotLogin());
        assertEquals("", LoginInfo.getInstance().getMobile());
        // Logout must also empty the cookie jar for the base URL.
        assertTrue(CookieUtils.COOKIE_JAR.loadForRequest(HttpUrl.parse(Comments.BASE_URL)).isEmpty());
        assertTrue(events.contains("exit_login"));
        View v = mainFragment(a).getView();
        type(v, R.id.et_password, PASSWORD);
        click(v, R.id.btn_login);
        waitFor(() -> mainFragment(a) instanceof MainActivityFragment);
    }

    @Test
    public void accountSafetyUnbindsWeChatBindsQqAndResetsPasswordThenLogsOut() {
        MainActivity a = launchLoggedIn();
        click(settings(a), R.id.rel_account_safe);
        View v = page(a, AccountSafeFragment.class);
        assertEquals(MOBILE, ((TextView) v.findViewById(R.id.tv_phone)).getText().toString());
        TextView wx = v.findViewById(R.id.tv_remove_wx), qq = v.findViewById(R.id.tv_remove_qq);
        assertEquals("解除绑定", wx.getText().toString());
        // While WeChat is bound, tapping its row unbinds it at once.
        click(v, R.id.con_wx);
        waitForToast("解绑成功");
        assertEquals("立即绑定", wx.getText().toString());
        assertEquals("", server.account(MOBILE).wx);
        assertTrue(LoginInfo.getInstance().getAppTypeList().isEmpty());
        // Now unbound, tapping tries to bind, and with no WeChat app set up in this test that is
        // refused.
        click(v, R.id.con_wx);
        waitForToast("未安装微信客户端，请先下载");

        click(v, R.id.con_qq);
        // Tapping the QQ row starts binding, and the simulated QQ answer for qq_2 completes it.
        qq(a, "qq_2");
        waitForToast("绑定成功");
        assertEquals("解除绑定", qq.getText().toString());
        assertEquals("qq_2", server.account(MOBILE).qq);
        assertEquals("qq_2", LoginInfo.getInstance().getAppTypeList().get(0).get("appId"));

        // Cleared so the exit_login checked below comes from the password reset.
        events.clear();
        click(v, R.id.rel_account_paw);
        resetPassword(a, "new123");
        // Resetting the password from account safety logs the user out to the login page.
        waitFor(() -> mainFragment(a) instanceof LoginFragment);
        assertTrue(LoginUtils.getInstance().isNotLogin());
        assertTrue(events.contains("exit_login"));
        assertEquals(md5("new123"), server.account(MOBILE).password);
    }

    /** WeChat's answer to the sign-in request. */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatBindsFromAccountSafety() {
        weChatApp();
        // Starts the account with no WeChat binding, so the row's tap binds rather than unbinds.
        server.account(MOBILE).wx = "";
        MainActivity a = launchLoggedIn();
        click(settings(a), R.id.rel_account_safe);
        View v = click(page(a, AccountSafeFragment.class), R.id.con_wx);
        assertTrue(wxReqs.get(0) instanceof SendAuth.Req);
        // The server turns code c1 into openid wx_openid_c1, which the last line checks.
        weChatAnswers(WXEntryActivity.class, auth(0, "c1"));
        waitForToast("绑定成功");
        assertEquals("解除绑定", ((TextView) v.findViewById(R.id.tv_remove_wx)).getText().toString());
        assertEquals("wx_openid_c1", server.account(MOBILE).wx);
    }

    @Test
    public void weChatLogsInTheAccountBoundToItsOpenidAndNotWhenCancelled() {
        weChatApp();
        MainActivity a = openLogin();
        click(page(a, LoginFragment.class), R.id.tv_wx);
        assertTrue(wxReqs.get(0) instanceof SendAuth.Req);
        // errCode -2 is the cancelled answer, so no login follows.
        weChatAnswers(WXEntryActivity.class, auth(-2, "seed"));
        assertTrue(LoginUtils.getInstance().isNotLogin());
        // Code seed maps to wx_openid_seed, the openid bound to MOBILE, so this logs in as U10001.
        weChatAnswers(WXEntryActivity.class, auth(0, "seed"));
        gone(a, LoginFragment.class);
        assertEquals("U10001", LoginInfo.getInstance().getUserId());
    }

    @Test
    public void expiredSessionLogsInAgainWithTheStoredUserId() {
        MainActivity a = launchLoggedIn();
        events.clear();
        // With no stored password and no server token, re-login can only use the stored user id.
        LoginInfo.getInstance().setLoginPassword("");
        server.account(MOBILE).deviceToken = "";
        // Invalidates server sessions, so the next request finds the session expired.
        server.expireSessions();
        // Opening the me tab sends a request, which must post session_overdue and then log in
        // again.
        EventBus.getDefault().postSticky(new MessageEvents("Click_me"));
        waitFor(() -> events.contains("login_success"));
        assertTrue(events.contains("session_overdue"));
        assertEquals(LoginInfo.getInstance().getDeviceToken(), server.account(MOBILE).deviceToken);
    }
}

/*
 * Drives OkGoUtils against the test server and checks how each answer reaches the caller: which
 * callback side gets it, with what code and msg, on which thread, and whether it came from cache.
 * Got gathers every answer that a JsonCallback receives, so a test can wait for the nth one. post
 * and wallet wrap the usual one-request case. All tests share the NET instance, and cookies and
 * sticky EventBus events carry over from one request to the next, so the order of requests inside
 * a test matters.
 */
package com.ralbelio.ajj;

import android.os.Looper;

import com.ralbelio.ajj.data.AllCityBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.WalletBean;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends AppTestBase {
    /**
     * The single OkGoUtils instance, used by every request in these tests.
     */
    private static final OkGoUtils NET = OkGoUtils.getInstance();

    /** Every answer a request gets, in order; created as an anonymous subclass so the type is read. */
    static class Got<T> extends JsonCallback<T> {
        /**
         * Success and error answers both land here in arrival order. fromCache gets an entry only
         * on success, so it can be shorter than answers.
         */
        final List<LzyResponse> answers = new ArrayList<>();
        final List<Boolean> fromCache = new ArrayList<>();
        /**
         * Once any callback runs off the main looper, the |= keeps this true for the rest of the
         * test.
         */
        boolean offMain;

        @Override
        public void onSuccess(T response, boolean cached) {
            fromCache.add(cached);
            // The cast holds because every Got in these tests is typed with an LzyResponse type
            // argument.
            record((LzyResponse) response);
        }

        @Override
        public void onError(LzyResponse response) {
            record(response);
        }

        private void record(LzyResponse response) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            answers.add(response);
        }

        /**
         * n is 1-based. For example, await(2) waits until two answers are recorded and returns
         * answers.get(1).
         */
        LzyResponse await(int n) {
            waitFor(() -> answers.size() >= n);
            return answers.get(n - 1);
        }
    }

    private LzyResponse post(String url, RequestParam param) {
        Got<LzyResponse<String>> got = new Got<LzyResponse<String>>() {};
        NET.postBean(this, url, param, got);
        return got.await(1);
    }

    private LzyResponse wallet() {
        Got<LzyResponse<WalletBean>> got = new Got<LzyResponse<WalletBean>>() {};
        // Balance request with no parameters. Without a session cookie it answers 1005; with one
        // it carries a WalletBean.
        NET.postBean(this, Comments.ME_WALLET_BALANCE, new RequestParam(), got);
        return got.await(1);
    }

    private static void assertAnswer(int code, String msg, LzyResponse answer) {
        assertEquals(code, answer.code);
        assertEquals(msg, answer.msg);
    }

    @Test
    public void timeRequestReachesServerAndAnswersOnMainThread() {
        // Taken before the request, so the server's time must fall between this value and the
        // clock read after the answer.
        long before = System.currentTimeMillis();
        Got<LzyResponse<String>> got = new Got<LzyResponse<String>>() {};
        NET.postBean(this, Comments.JZ_TIME, new RequestParam(), got);
        long time = Long.parseLong((String) got.await(1).data);
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // Exactly one success, and it came from the network.
        assertEquals(List.of(false), got.fromCache);
        assertFalse(got.offMain);
    }

    @Test
    public void nonZeroCodesAndFailuresReachTheErrorSideWithTheirMsg() {
        assertAnswer(1005, "请先登录", wallet());
        // A request that reaches no server ends on the error side with NETWORK_ERROR_CODE and its
        // fixed message.
        assertAnswer(Comments.NETWORK_ERROR_CODE, "网络异常，请检查网络", post("http://localhost:1/household/api/time", new RequestParam()));
        final List<String> base = new ArrayList<>();
        // postBaseEntry hands over the raw body string, so the error side is checked for the code
        // inside the JSON text.
        NET.postBaseEntry(Comments.ME_WALLET_BALANCE, new RequestParam(), new OkGoUtils.BaseEntryCallBack() {
            public void success(String body) {
                base.add("ok");
            }

            public void error(String body) {
                base.add(body);
            }
        });
        waitFor(() -> !base.isEmpty());
        assertTrue(base.get(0), base.get(0).contains("\"code\":1005"));

        // post(): code 20 (registered) counts as success, any other code gives the msg
        String mobile = "13900000009";
        RequestParam sms = new RequestParam();
        sms.putStr("telphone", mobile);
        // Asking for an SMS first makes the server hold a code for this mobile, which
        // server.smsCode reads below.
        post(Comments.REGISTER_SENDSMS, sms);
        post(Comments.JZ_TIME, new RequestParam());
        final List<String> seen = new ArrayList<>();
        OkGoUtils.PostCallBack callBack = new OkGoUtils.PostCallBack() {
            public void success(VitoJsonTemplateBean bean) {
                seen.add("ok " + bean.getCode());
            }

            public void error(String msg) {
                seen.add(msg);
            }
        };
        // The first entry appends "0" to the real code, so it is wrong; the second is the real
        // code. The answers must therefore come as the error msg, then "ok 20".
        String[] codes = {server.smsCode(mobile) + "0", server.smsCode(mobile)};
        for (int i = 0; i < codes.length; i++) {
            RequestParam login = new RequestParam();
            login.putStr("mobile", mobile);
            login.putStr("smsCode", codes[i]);
            NET.post(Comments.JZ_LOGIN, login, callBack);
            final int n = i + 1;
            // Each login is awaited before the next is sent, so seen holds the answers in the same
            // order as codes.
            waitFor(() -> seen.size() == n);
        }
        assertEquals(List.of("验证码错误", "ok 20"), seen);
    }

    @Test
    public void cacheBeanAnswersFromCacheFirstThenFromNetwork() {
        RequestParam param = new RequestParam();
        // A fresh nonce makes these parameters new to the cache, so the first call can only answer
        // from the network.
        param.putStr("nonce", String.valueOf(System.nanoTime()));
        Got<LzyResponse<List<AllCityBean>>> first = new Got<LzyResponse<List<AllCityBean>>>() {};
        NET.postCacheBean(1, this, Comments.HOME_ALL_CITY, param, first);
        first.await(1);
        Got<LzyResponse<List<AllCityBean>>> second = new Got<LzyResponse<List<AllCityBean>>>() {};
        NET.postCacheBean(1, this, Comments.HOME_ALL_CITY, param, second);
        // The repeat call answers twice, first from cache and then from the network, hence
        // await(2) and [true, false].
        second.await(2);
        assertEquals(List.of(false), first.fromCache);
        assertEquals(List.of(true, false), second.fromCache);
        assertEquals("北京", ((List<AllCityBean>) second.answers.get(0).data).get(0).getName());
    }

    @Test
    public void loggedInSessionIsKeptUntilCookiesAreCleared() {
        launchLoggedIn();
        assertEquals("128.5", ((WalletBean) wallet().data).getSurSum());
        // Removing the cookies drops the session, so the same wallet request gets 1005 again.
        CookieUtils.removeAllCookie();
        assertAnswer(1005, "请先登录", wallet());
    }

    @Test
    public void expiredSessionAnswerPostsSessionOverdue() {
        // Cleared so that the sticky event read at the end can only come from the expired-session
        // answer.
        EventBus.getDefault().removeAllStickyEvents();
        post(Comments.JZ_TIME, new RequestParam());
        server.expireSessions();
        // After expireSessions, the wallet answer carries SESSION_OVERDUE_CODE, and a sticky
        // MessageEvents tagged session_overdue is posted.
        assertAnswer(Comments.SESSION_OVERDUE_CODE, "登录已过期，请重新登录", wallet());
        assertEquals("session_overdue", EventBus.getDefault().getStickyEvent(MessageEvents.class).getTag());
    }
}

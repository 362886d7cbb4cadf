/*
 * Sends HTTP requests through one shared OkHttp client and delivers every result on the main
 * thread. Each public method builds a Request and hands it to send with an Answer. send posts the
 * raw body, or null after a network failure, back through the main-looper handler. deliver,
 * postBaseEntry, post and get then turn that body into success or error calls according to their
 * own rules. postCacheBean additionally keeps the last good body per url-and-parameters key.
 * overdueGeneration is shared so that a session-overdue event is raised once per wave of requests.
 */
package com.ralbelio.ajj.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp），回调都在主线程
 */
public class OkGoUtils {
    private static final String NETWORK_ERROR = "网络异常，请检查网络";
    private static final String PARSE_ERROR = "数据解析异常";
    private static OkGoUtils mInstance;

    /**
     * The cookie jar is shared by every request, so session cookies set by one response go out
     * with later ones. Connect timeout is 10 s and read timeout 20 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(CookieUtils.COOKIE_JAR)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Maps url plus the parameters' string form to the last raw body that parsed successfully.
     * Only postCacheBean reads and writes this map.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    /** 每次发出登录过期事件后加一，之前发出的请求不再重复发该事件 */
    private int overdueGeneration;

    public interface BaseEntryCallBack {
        void success(String body);

        void error(String body);
    }

    public interface PostCallBack {
        void success(VitoJsonTemplateBean bean);

        void error(String msg);
    }

    private interface Answer {
        /** body 为 null 表示网络异常 */
        void answer(String body, boolean httpOk);
    }

    /**
     * The lazy singleton means the client, the cache and the overdue generation are common to all
     * callers.
     */
    public static synchronized OkGoUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkGoUtils();
        }
        return mInstance;
    }

    public <T> void postBean(Object tag, String url, RequestParam param, JsonCallback<T> callback) {
        // Passing a null cache key means the body is never stored, and onSuccess always gets
        // fromCache false.
        sendJson(new Request.Builder().url(url).tag(tag).post(param.toBody()).build(), callback, null);
    }

    /**
     * 先回调缓存（fromCache = true），再回调网络数据
     */
    public <T> void postCacheBean(int cacheMode, Object tag, String url, RequestParam param, final JsonCallback<T> callback) {
        // For example, the key for a url with one parameter a=1 is the url followed by "{a=1}".
        // The same pairs inserted in a different order give a different key.
        String key = url + param;
        final String cached = cache.get(key);
        if (cached != null) {
            final int generation = overdueGeneration;
            // The cached result is queued on the main looper before the request is enqueued. The
            // network answer is posted to the same looper later, so the cached callback always
            // runs first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(cached, callback, null, true, generation);
                }
            });
        }
        sendJson(new Request.Builder().url(url).tag(tag).post(param.toBody()).build(), callback, key);
    }

    /**
     * Text parameters become plain form parts. Each file is sent as application/octet-stream under
     * its own file name.
     */
    public <T> void postFileBean(Object tag, String url, HttpParams params, JsonCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        sendJson(new Request.Builder().url(url).tag(tag).post(builder.build()).build(), callback, null);
    }

    /**
     * code 为 0 时 success(返回体)，否则 error(返回体)；网络异常时 error 收到 {code, msg}
     */
    public void postBaseEntry(String url, RequestParam param, final BaseEntryCallBack callBack) {
        // The generation is captured at send time so that checkOverdue can tell whether an overdue
        // event was already raised after this request went out.
        final int generation = overdueGeneration;
        send(new Request.Builder().url(url).post(param.toBody()).build(), new Answer() {
            @Override
            public void answer(String body, boolean httpOk) {
                VitoJsonTemplateBean bean = parse(body, VitoJsonTemplateBean.class);
                if (bean == null) {
                    // A null body yields code -1 with the network message, and an unparsable body
                    // yields code -2 with the parse message. errorBody turns these into JSON, so
                    // error always receives a JSON string.
                    callBack.error(errorBody(body == null ? Comments.NETWORK_ERROR_CODE : Comments.PARSE_ERROR_CODE,
                            body == null ? NETWORK_ERROR : PARSE_ERROR));
                } else if (bean.getCode() == 0) {
                    callBack.success(body);
                } else {
                    checkOverdue(bean.getCode(), generation);
                    callBack.error(body);
                }
            }
        });
    }

    /**
     * Unlike the other methods, get never inspects a JSON code; it succeeds on any 2xx response
     * with a body. On a non-2xx response, error receives the server's raw body.
     */
    public void get(String url, final BaseEntryCallBack callBack) {
        send(new Request.Builder().url(url).get().build(), new Answer() {
            @Override
            public void answer(String body, boolean httpOk) {
                if (body != null && httpOk) {
                    callBack.success(body);
                } else {
                    callBack.error(body == null ? errorBody(Comments.NETWORK_ERROR_CODE, NETWORK_ERROR) : body);
                }
            }
        });
    }

    /**
     * code 为 0 或 20 时 success，否则 error(msg)
     */
    public void post(String url, RequestParam param, final PostCallBack callBack) {
        final int generation = overdueGeneration;
        send(new Request.Builder().url(url).post(param.toBody()).build(), new Answer() {
            @Override
            public void answer(String body, boolean httpOk) {
                VitoJsonTemplateBean bean = parse(body, VitoJsonTemplateBean.class);
                if (bean == null) {
                    callBack.error(body == null ? NETWORK_ERROR : PARSE_ERROR);
                } else if (bean.getCode() == 0 || bean.getCode() == 20) {
                    callBack.success(bean);
                } else {
                    checkOverdue(bean.getCode(), generation);
                    callBack.error(bean.getMsg());
                }
            }
        });
    }

    private <T> void sendJson(Request request, final JsonCallback<T> callback, final String cacheKey) {
        final int generation = overdueGeneration;
        send(request, new Answer() {
            @Override
            public void answer(String body, boolean httpOk) {
                deliver(body, callback, cacheKey, false, generation);
            }
        });
    }

    /**
     * Parses the body twice: first as a bare LzyResponse to check code, then fully into the
     * callback's type. The HTTP status is ignored, so the JSON code alone decides. A null body
     * reports -1, an unparsable body or non-object JSON reports -2, and a nonzero code is passed
     * through as it stands after the overdue check.
     */
    private <T> void deliver(String body, JsonCallback<T> callback, String cacheKey, boolean fromCache, int generation) {
        LzyResponse head = parse(body, LzyResponse.class);
        if (head == null) {
            callback.onError(error(body == null ? Comments.NETWORK_ERROR_CODE : Comments.PARSE_ERROR_CODE,
                    body == null ? NETWORK_ERROR : PARSE_ERROR));
            return;
        }
        if (head.code != 0) {
            checkOverdue(head.code, generation);
            callback.onError(head);
            return;
        }
        T result;
        try {
            // getType is called inside the try, so a ClassCastException from a callback that is
            // not a direct generic subclass is also reported as a parse error.
            result = gson.fromJson(body, callback.getType());
        } catch (RuntimeException e) {
            callback.onError(error(Comments.PARSE_ERROR_CODE, PARSE_ERROR));
            return;
        }
        // Cached deliveries pass a null key, so replaying a cached body never writes the cache
        // again.
        if (cacheKey != null) {
            cache.put(cacheKey, body);
        }
        callback.onSuccess(result, fromCache);
    }

    /**
     * OkHttp invokes these callbacks on its own thread, so both paths go through post to reach the
     * main thread.
     */
    private void send(Request request, final Answer answer) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(answer, null, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An IOException while reading the body counts as a network failure. The
                    // response is closed in every case.
                    post(answer, response.body().string(), response.isSuccessful());
                } catch (IOException e) {
                    post(answer, null, false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(final Answer answer, final String body, final boolean httpOk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer.answer(body, httpOk);
            }
        });
    }

    /**
     * Returns null both for a null body and for any Gson failure, so callers tell the two apart by
     * checking body themselves.
     */
    private <T> T parse(String body, Class<T> cls) {
        if (body == null) {
            return null;
        }
        try {
            return gson.fromJson(body, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void checkOverdue(int code, int generation) {
        // Example: two requests sent at generation 0 both return 1006. The first bumps the
        // generation to 1 and posts the sticky event; the second sees 0 ≠ 1 and stays silent.
        // Requests sent afterwards capture 1 and can raise the event again.
        if (code == Comments.SESSION_OVERDUE_CODE && generation == overdueGeneration) {
            overdueGeneration++;
            EventBus.getDefault().postSticky(new MessageEvents("session_overdue"));
        }
    }

    private static LzyResponse error(int code, String msg) {
        LzyResponse response = new LzyResponse();
        response.code = code;
        response.msg = msg;
        return response;
    }

    private String errorBody(int code, String msg) {
        return gson.toJson(error(code, msg));
    }
}

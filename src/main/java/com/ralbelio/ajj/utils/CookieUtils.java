/*
 * Keeps OkHttp cookies in memory, grouped by request host, and copies them into the WebView cookie
 * store so web pages share the app's session. COOKIE_JAR stores cookies from responses and hands
 * them back to requests through getCookies, and saveCookie uses the same lookup for WebView. Every
 * read or write of the shared map is synchronized on it, so network threads and UI calls don't
 * interleave inside it.
 */
package com.ralbelio.ajj.utils;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 网络请求的Cookie（按域名保存在内存中），以及与WebView共享会话
 */
public class CookieUtils {
    /**
     * The key is the exact host of the URL, so cookies saved for one host are never sent to
     * another host, even when the cookie names a wider domain.
     */
    private static final Map<String, List<Cookie>> COOKIES = new HashMap<>();

    public static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            synchronized (COOKIES) {
                List<Cookie> list = COOKIES.get(url.host());
                if (list == null) {
                    list = new ArrayList<>();
                    COOKIES.put(url.host(), list);
                }
                for (Cookie cookie : cookies) {
                    for (Iterator<Cookie> it = list.iterator(); it.hasNext(); ) {
                        // Any stored cookie with the same name is dropped, whatever its path or
                        // domain, before the new one is considered.
                        if (it.next().name().equals(cookie.name())) {
                            it.remove();
                        }
                    }
                    // An already expired cookie is not added, so a response that expires "sid"
                    // just removes the stored "sid".
                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        list.add(cookie);
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return getCookies(url);
        }
    };

    private static List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        synchronized (COOKIES) {
            List<Cookie> list = COOKIES.get(url.host());
            if (list != null) {
                for (Cookie cookie : list) {
                    // Expired cookies stay in the list but are filtered out here, and matches also
                    // checks the domain, the path and the secure flag against the URL.
                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
        }
        return result;
    }

    public static void removeAllCookie() {
        synchronized (COOKIES) {
            COOKIES.clear();
        }
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void removeCookie(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            synchronized (COOKIES) {
                // Clears only the in-memory cookies for that host; a null or unparseable URL does
                // nothing.
                COOKIES.remove(httpUrl.host());
            }
        }
    }

    /**
     * 把请求的Cookie同步给WebView
     */
    public static void saveCookie(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : getCookies(httpUrl)) {
            // Each cookie is written in its Set-Cookie form against the full URL that was passed
            // in.
            cookieManager.setCookie(url, cookie.toString());
        }
        cookieManager.flush();
    }
}

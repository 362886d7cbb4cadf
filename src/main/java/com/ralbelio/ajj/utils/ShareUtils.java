/*
 * Shares a web page to WeChat or QQ from JSON text sent by a page. Both entries parse the JSON
 * with parse, read title, desc (falling back to description) and url, and send them through the
 * platform SDK. Errors are shown by toast on the main thread.
 */
package com.ralbelio.ajj.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralbelio.ajj.MyApplication;
import com.ralbelio.base.utils.ToastShow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 网页分享：页面传来的json含 title、desc(description)、url
 */
public class ShareUtils {

    /**
     * @param scene 0 微信好友，1 朋友圈
     */
    public static void onClickWXShare(Context context, int scene, String json) {
        // Stops with a toast when WeChat is not installed, before any JSON is read.
        if (!MyApplication.api.isWXAppInstalled()) {
            toast("未安装微信客户端");
            return;
        }
        // Bad or null JSON gives an empty object, so every field below becomes an empty string
        // instead of throwing.
        JSONObject info = parse(json);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.optString("url");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = info.optString("title");
        // Example: {"description":"d"} gives d; when both keys are present desc wins, and when
        // neither is present the result is empty.
        msg.description = info.optString("desc", info.optString("description"));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request a distinct transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline; 0 or any other value sends to a single chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.api.sendReq(req);
    }

    public static void onClickQQShare(Context context, Activity activity, int type, String json) {
        JSONObject info = parse(json);
        Bundle params = new Bundle();
        params.putString("title", info.optString("title"));
        params.putString("summary", info.optString("desc", info.optString("description")));
        params.putString("targetUrl", info.optString("url"));
        // A new Tencent instance is created for each share; only errors are reported, while
        // completion and cancel stay silent.
        Tencent.createInstance(QQLoginUtils.QQ_APPID, context).shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError uiError) {
                toast("QQ分享失败：" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    // The pages call in on their own thread, so the toast goes to the main thread.
    private static void toast(final String msg) {
        MyApplication.getAppContext().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastShow.toastShort(msg);
            }
        }, 0);
    }
}

/*
 * Starts QQ login through the Tencent SDK. The result becomes either a sticky qq_login event
 * carrying the openid or a toast on failure or cancel.
 */
package com.ralbelio.ajj.utils;

import android.app.Activity;
import android.content.Context;

import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.base.utils.ToastShow;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * QQ登录：成功后发送 qq_login 事件，消息为 openid
 */
public class QQLoginUtils {
    public static final String QQ_APPID = "QQ_APP_ID";
    /**
     * These public fields hold the SDK instance and the listener created by the latest qqLogin
     * call.
     */
    public Tencent mTencent;
    public IUiListener mIUiListener;

    public void qqLogin(Context context, Activity activity) {
        mTencent = Tencent.createInstance(QQ_APPID, context);
        mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString returns an empty string when openid is missing, so the check below
                // treats that case as a failed login.
                String openid = ((JSONObject) response).optString("openid");
                if (openid.isEmpty()) {
                    ToastShow.toastShort("QQ登录失败");
                    return;
                }
                // Sticky, so a subscriber that registers later still receives the openid.
                EventBus.getDefault().postSticky(new MessageEvents("qq_login", openid));
            }

            @Override
            public void onError(UiError uiError) {
                ToastShow.toastShort("QQ登录失败：" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                ToastShow.toastShort("已取消QQ登录");
            }
        };
        mTencent.login(activity, "all", mIUiListener);
    }
}

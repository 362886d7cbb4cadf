/*
 * Prepares process-wide state at startup. It publishes the application instance and counts resumed
 * activities through lifecycle callbacks. It also creates the WeChat API object and starts Umeng,
 * storing the push device token once registration succeeds. The public static fields are plain
 * shared flags that screens read and reset, as HomepageFragment does when it clears isShareGo.
 */
package com.ralbelio.ajj;

import android.app.Activity;
import android.os.Bundle;

import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.base.BaseApplicaiton;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class MyApplication extends BaseApplicaiton {
    /**
     * Set first in onCreate and returned by getAppContext; null before the application is created.
     */
    private static MyApplication mInstance;
    //前台的activity数量
    private static int mResumedCount;
    /** 订单页(h5)显示中 */
    public static boolean isPayTYpe;
    /** 分享链接带来的typeId */
    public static String isShareGo;
    /** 登录过期已处理 */
    public static boolean isFirstOverSession;
    public static IWXAPI api;

    public static MyApplication getAppContext() {
        return mInstance;
    }

    /**
     * Resumes add one and pauses remove one. Switching from A to B pauses A before B resumes, so
     * the count goes 1, 0, 1, and this reads false in between.
     */
    public static boolean isResume() {
        return mResumedCount > 0;
    }

    @Override
    public void onCreate() {
        // LoginInfo reads getAppContext() in its static initializer, so the instance is set first.
        mInstance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mResumedCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        //微信
        api = WXAPIFactory.createWXAPI(this, Comments.WX_APPID, true);
        // The same app id both creates and registers the object, which stays in the static api
        // field for other screens.
        api.registerApp(Comments.WX_APPID);
        //友盟统计、推送
        UMConfigure.init(this);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token arrives asynchronously; until then this callback has stored nothing in
                // LoginInfo.
                LoginInfo.getInstance().setDeviceToken(deviceToken);
            }
        });
    }
}

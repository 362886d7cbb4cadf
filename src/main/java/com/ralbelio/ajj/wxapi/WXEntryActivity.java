/*
 * Receives WeChat SDK callbacks in a short-lived activity and forwards a successful login
 * authorization code as an event.
 */
package com.ralbelio.ajj.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.data.MessageEvents;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权登录成功后把code交给登录页和账号与安全页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent routes the result to onReq or onResp; the activity then finishes, since it
        // sets no content of its own.
        MyApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Failed or cancelled authorizations and other response types are dropped silently; the
        // post is not sticky, so only subscribers already registered get the code.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MessageEvents("WXEntryActivity.class", ((SendAuth.Resp) baseResp).code));
        }
    }
}

/*
 * Reuses the parent's onCreate, which hands the intent to the SDK and finishes, but replaces
 * onResp. Only a successful pay response yields a sticky pay_success event, and auth responses
 * arriving here are ignored.
 */
package com.ralbelio.ajj.wxapi;

import com.ralbelio.ajj.data.MessageEvents;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：与授权回调一样交给SDK处理，支付成功时与支付宝一样发送pay_success
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(new MessageEvents("pay_success"));
        }
    }
}

/*
 * Sends a WeChat pay request built from values the caller already has. WXPayBuilder collects the
 * fields, build wraps the builder in a WXPayUtils, and toWXPayNotSign copies the fields unchanged
 * into a PayReq sent through the app's shared WeChat API.
 */
package com.ralbelio.ajj.wxapi;

import android.content.Context;

import com.ralbelio.ajj.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：由服务器签好的参数调起微信客户端
 */
public class WXPayUtils {
    private WXPayBuilder builder;

    /**
     * Private, so instances come only from WXPayBuilder.build.
     */
    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * No signing happens here: sign must already match the other fields, and any field never set
     * is sent as null.
     */
    public void toWXPayNotSign(Context context) {
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        MyApplication.api.sendReq(req);
    }

    public static class WXPayBuilder {
        private String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * The new object keeps a reference to this builder, so setters called after build still
         * change the request it sends.
         */
        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}

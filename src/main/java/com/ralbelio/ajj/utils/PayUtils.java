/*
 * Starts a payment for an order. getPayOrder posts the order fields to the server, then hands the
 * reply either to the Alipay SDK or to WXPayUtils. Context, activity, the Alipay order string and
 * the progress dialog are instance fields. getPayOrder sets them, and callbacks and the payment
 * thread read them later, so each instance should serve one payment at a time. Of the results,
 * only an Alipay status of "9000" is reported back, as a sticky "pay_success" event.
 */
package com.ralbelio.ajj.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.PayBean;
import com.ralbelio.ajj.data.PayResult;
import com.ralbelio.ajj.data.WXpayBean;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.wxapi.WXPayUtils;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.utils.ToastShow;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PayUtils {
    private Context mContext;
    private Activity mActivity;
    private String orderInfo;
    private MaterialDialog materialDialog;
    private int SDK_PAY_FLAG = 10;
    private String TAG = "111";

    /**
     * @param isWX 0 为支付宝, 1 为微信
     */
    public void getPayOrder(final Context mContext, final Activity mActivity, PayBean bean, final int isWX) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        materialDialog = DialogUtil.buildProgressDialog(mContext);
        materialDialog.show();
        RequestParam param = new RequestParam();
        param.putStr("payRoute", bean.getPayRoute());
        param.putStr("dealService", bean.getDealService());
        param.putStr("orderId", bean.getOrderId());
        param.putStr("totalFee", bean.getTotalFee());
        // Both branches post the same order parameters to the same endpoint; only the type the
        // reply is parsed into differs. Any isWX value other than 0 or 1 sends no request.
        if (isWX == 0) {
            OkGoUtils.getInstance().postBean(this, Comments.HOME_ALIPAY, param, new JsonCallback<LzyResponse<String>>() {
                @Override
                public void onSuccess(LzyResponse<String> response, boolean isFromCache) {
                    hideDialog();
                    if (!isFromCache) {
                        Log.i(TAG, "onSuccess: 支付串==" + response.data);
                        orderInfo = response.data;
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                        // rather than in this callback. orderInfo is set first because payRunnable
                        // reads it from the field.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onError(LzyResponse response) {
                    hideDialog();
                    ToastShow.toastShort(response.msg);
                }
            });
        } else if (isWX == 1) {
            OkGoUtils.getInstance().postBean(this, Comments.HOME_ALIPAY, param, new JsonCallback<LzyResponse<WXpayBean>>() {
                @Override
                public void onSuccess(LzyResponse<WXpayBean> response, boolean isFromCache) {
                    hideDialog();
                    if (!isFromCache) {
                        Log.i(TAG, "onSuccess: 支付串==" + response.data);
                        WXpayBean data=response.data;
                        pay(data.getAppid(),data.getPartnerid(),data.getPrepayid(),data.getNoncestr(),data.getTimestamp(),data.getSign(),data.getPackageX());
                    }
                }

                @Override
                public void onError(LzyResponse response) {
                    hideDialog();
                    ToastShow.toastShort(response.msg);
                }
            });
        }
    }

    /**
     * 调起客户端支付
     *
     */
    private void pay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign, String packageValue) {
        WXPayUtils.WXPayBuilder payBuilder=new WXPayUtils.WXPayBuilder();
        // Each field from the server reply goes into the builder unchanged, including the sign and
        // the package value from getPackageX.
        WXPayUtils wxPayUtils=payBuilder.setAppId(appid)
                .setPartnerId(partnerid)
                .setPrepayId(prepayid)
                .setPackageValue(packageValue)
                .setNonceStr(noncestr)
                .setTimeStamp(timestamp)
                .setSign(sign)
                .build();
        wxPayUtils.toWXPayNotSign(mContext);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    /**
     * This runs off the main thread and reads mActivity and orderInfo from the fields. A second
     * getPayOrder on the same instance before it starts would replace both values.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(mActivity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The event is sticky, so a screen that subscribes later still sees pay_success.
                // Any other status posts nothing.
                EventBus.getDefault().postSticky(new MessageEvents("pay_success"));
            }
        }
    };

    /**
     * Unlike LoginUtils.hideDialog, this keeps the dialog and context fields set after dismissing.
     */
    public void hideDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }
}

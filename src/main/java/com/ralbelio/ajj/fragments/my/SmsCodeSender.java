/*
 * Provides phone-number checking and SMS-code sending for the login and password-recovery pages,
 * together with a 60-tick countdown on the send button. A successful send disables the button and
 * runs a Runnable on the main looper that re-posts itself each second until the count reaches
 * zero. The owning page must call stop when its view goes away.
 */
package com.ralbelio.ajj.fragments.my;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ToastShow;

/**
 * 登录、找回密码共用：手机号检查，获取短信验证码后按钮倒计时60秒
 */
class SmsCodeSender {
    private final TextView mButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int second;
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // With second set to 60, the button shows "60 s", then "59 s" and so on down to "1 s"
            // at one-second intervals. The following tick restores the label and makes the button
            // clickable again.
            if (second > 0) {
                mButton.setText(second + " s");
                second--;
                handler.postDelayed(this, 1000);
            } else {
                mButton.setText("重新获取验证码");
                mButton.setClickable(true);
            }
        }
    };

    SmsCodeSender(TextView button) {
        mButton = button;
    }

    /**
     * Shows a toast and returns false for an empty number or one that AppUtil rejects.
     */
    static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastShow.toastShort("请输入手机号");
            return false;
        }
        if (!AppUtil.isPhoneNumber(phone)) {
            ToastShow.toastShort("手机号格式错误");
            return false;
        }
        return true;
    }

    void send(Object tag, String phone) {
        RequestParam param = new RequestParam();
        param.putStr("telphone", phone);
        param.putStr("sysFlag", "CUSTOMER");
        OkGoUtils.getInstance().postBean(tag, Comments.REGISTER_SENDSMS, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {
                if (!isCache) {
                    ToastShow.toastShort(response.msg);
                    second = 60;
                    mButton.setClickable(false);
                    // Removing the pending tick first means a second successful send restarts the
                    // countdown, instead of running two countdowns at double speed.
                    handler.removeCallbacks(countDown);
                    handler.post(countDown);
                }
            }

            @Override
            public void onError(LzyResponse response) {
                ToastShow.toastShort(response.msg);
            }
        });
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}

/**
 * Stand-in for the Alipay SDK (served, but it contacts its maker's gateway, which no run here may
 * do): contacts nothing, takes no payment and answers unpaid ("4000"), unless a test's own call to
 * setAnswerPaidForTest(true) made it answer paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = answerPaidForTest;
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}

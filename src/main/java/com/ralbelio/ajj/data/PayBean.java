/*
 * Payment request from the web page; all four fields, the amount included, stay strings and have
 * getters only.
 */
package com.ralbelio.ajj.data;

/**
 * 网页传来的支付信息；payRoute 为 ALIPAY 或 WXPAY
 */
public class PayBean {
    private String payRoute;
    private String dealService;
    private String orderId;
    private String totalFee;

    public String getPayRoute() {
        return payRoute;
    }

    public String getDealService() {
        return dealService;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTotalFee() {
        return totalFee;
    }
}

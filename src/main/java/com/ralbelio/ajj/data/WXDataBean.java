/*
 * Keeps only the openid from the WeChat user info.
 */
package com.ralbelio.ajj.data;

/**
 * 微信用户信息
 */
public class WXDataBean {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}

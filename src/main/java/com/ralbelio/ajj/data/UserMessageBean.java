/*
 * Carries edited profile fields; only userImg has a getter.
 */
package com.ralbelio.ajj.data;

/**
 * 修改资料后返回的用户信息
 */
public class UserMessageBean {
    private String userName;
    private String sex;
    private String years;
    private String userImg;

    public String getUserImg() {
        return userImg;
    }
}

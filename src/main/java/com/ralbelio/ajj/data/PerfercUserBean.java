/*
 * Holds four user fields with no accessors, so nothing outside can read them.
 */
package com.ralbelio.ajj.data;

/**
 * 完善资料后返回的用户信息
 */
public class PerfercUserBean {
    private String userId;
    private String userName;
    private String sex;
    private String years;
}

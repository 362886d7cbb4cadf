/*
 * Holds the code and msg fields of a server reply, readable only through getters.
 */
package com.ralbelio.base.jsonbean;

/**
 * 服务器返回的通用结构 { code, msg }
 */
public class VitoJsonTemplateBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.ralbelio.ajj.network;

/**
 * 服务器返回的通用结构 { code, msg, data }
 */
public class LzyResponse<T> {
    public int code;
    public String msg;
    public T data;
}

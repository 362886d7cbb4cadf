/*
 * getType reads the type argument of a direct subclass, which is usually anonymous; for example,
 * new JsonCallback<LzyResponse<String>>(){} yields LzyResponse<String>. OkGoUtils parses the whole
 * response body into that type.
 */
package com.ralbelio.ajj.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调（主线程）：返回体按泛型参数解析；code 非 0、网络异常、解析失败走 onError
 */
public abstract class JsonCallback<T> {

    public abstract void onSuccess(T response, boolean fromCache);

    public abstract void onError(LzyResponse response);

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

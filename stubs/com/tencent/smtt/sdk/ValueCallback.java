/** Stand-in for the X5 web view SDK (served, but it calls its maker's servers): a value handed back later. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

/** Stand-in for Umeng push (served, but it contacts Umeng's hosts): told the device token. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);
}

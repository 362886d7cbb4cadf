/** Stand-in for QQ connect (a sign-in service; not served): told how a QQ request ended. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

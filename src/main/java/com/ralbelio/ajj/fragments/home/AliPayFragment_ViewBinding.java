/*
 * Fills AliPayFragment's webview field with the WebView of id webview under the given root,
 * failing at once if it is missing or of another type; unbind clears the field.
 */
package com.ralbelio.ajj.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

public class AliPayFragment_ViewBinding implements Unbinder {
  private AliPayFragment target;

  @UiThread
  public AliPayFragment_ViewBinding(AliPayFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliPayFragment target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}

/*
 * Binds SelectCityFragment's recyclerView field to the view with id recyclerView under the given
 * root. unbind clears that field and drops the binding's reference to the fragment.
 */
package com.ralbelio.ajj.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

public class SelectCityFragment_ViewBinding implements Unbinder {
  private SelectCityFragment target;

  @UiThread
  public SelectCityFragment_ViewBinding(SelectCityFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityFragment target = this.target;
    // Because target is set to null on the first unbind, a second call finds null and throws, so
    // each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

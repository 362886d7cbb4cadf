/*
 * Looks up nine views by id under the source view and stores them in AccountSafeFragment's fields.
 * unbind later sets each of those fields back to null, so the fragment keeps no view references
 * after teardown. The constructor is meant for the UI thread. The binding holds the fragment only
 * until unbind, which may run once.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

public class AccountSafeFragment_ViewBinding implements Unbinder {
  private AccountSafeFragment target;

  @UiThread
  public AccountSafeFragment_ViewBinding(AccountSafeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, citing the quoted field description, if an id is absent from
    // the layout or its view is not the requested class. Every id listed here must therefore exist
    // in the inflated layout.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.conWx = Utils.findRequiredViewAsType(source, R.id.con_wx, "field 'conWx'", ConstraintLayout.class);
    target.conQq = Utils.findRequiredViewAsType(source, R.id.con_qq, "field 'conQq'", ConstraintLayout.class);
    target.relAccountPaw = Utils.findRequiredViewAsType(source, R.id.rel_account_paw, "field 'relAccountPaw'", RelativeLayout.class);
    target.tv_wx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tv_wx'", TextView.class);
    target.tv_remove_qq = Utils.findRequiredViewAsType(source, R.id.tv_remove_qq, "field 'tv_remove_qq'", TextView.class);
    target.tv_remove_wx = Utils.findRequiredViewAsType(source, R.id.tv_remove_wx, "field 'tv_remove_wx'", TextView.class);
    target.tvAccountPaw = Utils.findRequiredViewAsType(source, R.id.tv_account_paw, "field 'tvAccountPaw'", TextView.class);
    target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tv_qq'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSafeFragment target = this.target;
    // Nulling this.target before clearing the fields makes a repeated unbind throw rather than
    // pass. Because of @CallSuper, a subclass that overrides unbind must still call this version.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.conWx = null;
    target.conQq = null;
    target.relAccountPaw = null;
    target.tv_wx = null;
    target.tv_remove_qq = null;
    target.tv_remove_wx = null;
    target.tvAccountPaw = null;
    target.tv_qq = null;
  }
}

/*
 * Binds the setting screen's views into a SettingFragment and later clears them. The constructor
 * looks up six views by id in the inflated layout and stores each in a field of the target. unbind
 * reverses this once by nulling every field. Calling unbind a second time throws.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

/**
 * Holds the fragment whose fields are filled. The field is null after unbind, which is how a
 * repeated unbind is detected.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view is not of the requested type.
    target.relUserMessage = Utils.findRequiredViewAsType(source, R.id.rel_user_message, "field 'relUserMessage'", RelativeLayout.class);
    target.relAccountSafe = Utils.findRequiredViewAsType(source, R.id.rel_account_safe, "field 'relAccountSafe'", RelativeLayout.class);
    target.relClearCache = Utils.findRequiredViewAsType(source, R.id.rel_clear_cache, "field 'relClearCache'", RelativeLayout.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.tv_sure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tv_sure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // The first unbind clears target, so any later call reaches this throw instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relUserMessage = null;
    target.relAccountSafe = null;
    target.relClearCache = null;
    target.tv_version = null;
    target.tv_cache = null;
    target.tv_sure = null;
  }
}

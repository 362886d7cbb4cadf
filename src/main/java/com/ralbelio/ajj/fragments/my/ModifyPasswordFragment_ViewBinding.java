/*
 * Stores the password field, the eye icon and the next button of ModifyPasswordFragment, found by
 * id under the source view. unbind nulls all three fields and releases the fragment.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

public class ModifyPasswordFragment_ViewBinding implements Unbinder {
  private ModifyPasswordFragment target;

  @UiThread
  public ModifyPasswordFragment_ViewBinding(ModifyPasswordFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or the view
    // has a different class.
    target.etPasword = Utils.findRequiredViewAsType(source, R.id.et_pasword, "field 'etPasword'", EditText.class);
    target.imgEyes = Utils.findRequiredViewAsType(source, R.id.img_eyes, "field 'imgEyes'", ImageView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordFragment target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPasword = null;
    target.imgEyes = null;
    target.tvNext = null;
  }
}

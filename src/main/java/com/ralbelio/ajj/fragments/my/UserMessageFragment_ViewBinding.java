/*
 * Binds the user-message screen's views into a UserMessageFragment and later releases them. The
 * constructor finds five views by id and assigns each to the matching field. unbind nulls the same
 * fields and can succeed only once.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

public class UserMessageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private UserMessageFragment target;

  @UiThread
  public UserMessageFragment_ViewBinding(UserMessageFragment target, View source) {
    this.target = target;

    target.mEt_userName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'mEt_userName'", EditText.class);
    target.mRb_boy = Utils.findRequiredViewAsType(source, R.id.rb_boy, "field 'mRb_boy'", RadioButton.class);
    target.mRb_girl = Utils.findRequiredViewAsType(source, R.id.rb_girl, "field 'mRb_girl'", RadioButton.class);
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecycleview'", RecyclerView.class);
    // The view with id tv_sure is bound to mBtn_sure as a TextView, not a Button.
    target.mBtn_sure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'mBtn_sure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMessageFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt_userName = null;
    target.mRb_boy = null;
    target.mRb_girl = null;
    target.mRecycleview = null;
    target.mBtn_sure = null;
  }
}

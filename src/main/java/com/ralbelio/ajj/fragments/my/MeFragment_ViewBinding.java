/*
 * Binds the fragment's view fields from its inflated layout, looking up each view by its resource
 * id and required type. The constructor fills the fields and unbind clears them, after which the
 * fragment must not touch those views. ButterKnife.bind in the fragment creates this binder and
 * returns it as the Unbinder that onDestroyView calls.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; set to null by unbind, which is how a second unbind is detected.
   */
  private MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of another type fails binding, and the
    // quoted field name identifies which one.
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
    target.img_gray_half = Utils.findRequiredViewAsType(source, R.id.img_gray_half, "field 'img_gray_half'", ImageView.class);
    target.imgUserIcon = Utils.findRequiredViewAsType(source, R.id.img_user_icon, "field 'imgUserIcon'", CircleImageView.class);
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.img_message, "field 'imgMessage'", ImageView.class);
    target.tvMessageNumber = Utils.findRequiredViewAsType(source, R.id.tv_message_number, "field 'tvMessageNumber'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvLater = Utils.findRequiredViewAsType(source, R.id.tv_later, "field 'tvLater'", TextView.class);
    target.myMoney = Utils.findRequiredViewAsType(source, R.id.my_money, "field 'myMoney'", TextView.class);
    target.myFree = Utils.findRequiredViewAsType(source, R.id.my_free, "field 'myFree'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
    target.imgMyService = Utils.findRequiredViewAsType(source, R.id.img_my_service, "field 'imgMyService'", ImageView.class);
    target.imgHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'imgHelp'", ImageView.class);
    target.imgAddress = Utils.findRequiredViewAsType(source, R.id.img_address, "field 'imgAddress'", ImageView.class);
    target.imgCheckOrder = Utils.findRequiredViewAsType(source, R.id.img_check_order, "field 'imgCheckOrder'", ImageView.class);
    target.relSet = Utils.findRequiredViewAsType(source, R.id.rel_set, "field 'relSet'", RelativeLayout.class);
    target.relAbout = Utils.findRequiredViewAsType(source, R.id.rel_about, "field 'relAbout'", RelativeLayout.class);
    target.relAdd = Utils.findRequiredViewAsType(source, R.id.rel_add, "field 'relAdd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Allows a single unbind; calling it again throws, as the fragment's onDestroyView relies on
    // one unbind per view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the old views be released even though the fragment outlives them.
    target.img_bg = null;
    target.img_gray_half = null;
    target.imgUserIcon = null;
    target.imgMessage = null;
    target.tvMessageNumber = null;
    target.tvUserName = null;
    target.tvLater = null;
    target.myMoney = null;
    target.myFree = null;
    target.tvMoney = null;
    target.tvFree = null;
    target.imgMyService = null;
    target.imgHelp = null;
    target.imgAddress = null;
    target.imgCheckOrder = null;
    target.relSet = null;
    target.relAbout = null;
    target.relAdd = null;
  }
}

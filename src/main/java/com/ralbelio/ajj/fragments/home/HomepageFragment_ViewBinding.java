/*
 * Connects HomepageFragment's view fields to the views of its inflated layout and releases them
 * again. The constructor looks up each field's view by id in source and assigns it to target.
 * unbind drops the target and sets every one of those fields back to null, so the fragment holds
 * no views once its layout is gone.
 */
package com.ralbelio.ajj.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ralbelio.ajj.R;

public class HomepageFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards.
   */
  private HomepageFragment target;

  @UiThread
  public HomepageFragment_ViewBinding(HomepageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error. The banner field is taken
    // from the view with id constrainLyout.
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.constrainLyout, "field 'convenientBanner'", ConvenientBanner.class);
    target.tv_Location = Utils.findRequiredViewAsType(source, R.id.tv_Location, "field 'tv_Location'", TextView.class);
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.img_message, "field 'imgMessage'", ImageView.class);
    target.imgTwoRegister = Utils.findRequiredViewAsType(source, R.id.img_two_register, "field 'imgTwoRegister'", ImageView.class);
    target.imgTwoShop = Utils.findRequiredViewAsType(source, R.id.img_two_shop, "field 'imgTwoShop'", ImageView.class);
    target.recyclerViewContent = Utils.findRequiredViewAsType(source, R.id.recyclerView_content, "field 'recyclerViewContent'", RecyclerView.class);
    target.relAddmore = Utils.findRequiredViewAsType(source, R.id.rel_addmore, "field 'relAddmore'", RelativeLayout.class);
    target.recyclerViewTop = Utils.findRequiredViewAsType(source, R.id.recyclerView_top, "field 'recyclerViewTop'", RecyclerView.class);
    target.tv_rxtj = Utils.findRequiredViewAsType(source, R.id.tv_rxtj, "field 'tv_rxtj'", TextView.class);
    target.tv_addmore = Utils.findRequiredViewAsType(source, R.id.tv_addmore, "field 'tv_addmore'", TextView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    target.tvMessageNumber = Utils.findRequiredViewAsType(source, R.id.tvMessageNumber, "field 'tvMessageNumber'", TextView.class);
    target.img_home_bottom = Utils.findRequiredViewAsType(source, R.id.img_home_bottom, "field 'img_home_bottom'", ImageView.class);
    target.imgPhone = Utils.findRequiredViewAsType(source, R.id.img_phone, "field 'imgPhone'", ImageView.class);
    target.lin_two = Utils.findRequiredViewAsType(source, R.id.lin_two, "field 'lin_two'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepageFragment target = this.target;
    // Clearing this.target before the fields makes a second unbind call fail here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so adding a binding means adding a
    // line in both places.
    target.convenientBanner = null;
    target.tv_Location = null;
    target.imgMessage = null;
    target.imgTwoRegister = null;
    target.imgTwoShop = null;
    target.recyclerViewContent = null;
    target.relAddmore = null;
    target.recyclerViewTop = null;
    target.tv_rxtj = null;
    target.tv_addmore = null;
    target.tv_more = null;
    target.tvMessageNumber = null;
    target.img_home_bottom = null;
    target.imgPhone = null;
    target.lin_two = null;
  }
}

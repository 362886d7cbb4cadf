/*
 * Connects FIndServiceFragment's six @BindView fields to views found by id under a given root
 * view, and clears them again on unbind.
 */
package com.ralbelio.ajj.fragments.findservice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbelio.ajj.R;
import com.ralbelio.base.widget.TextSpaceView;

public class FIndServiceFragment_ViewBinding implements Unbinder {
    private FIndServiceFragment target;

    @UiThread
    public FIndServiceFragment_ViewBinding(FIndServiceFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, naming the field
        // in the message.
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextSpaceView.class);
        target.tv_noService = Utils.findRequiredViewAsType(source, R.id.tv_noService, "field 'tv_noService'", TextView.class);
        target.mRecyclerview_left = Utils.findRequiredViewAsType(source, R.id.recyclerview_left, "field 'mRecyclerview_left'", RecyclerView.class);
        target.mImgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'mImgTop'", ImageView.class);
        target.mRecyclerview_right = Utils.findRequiredViewAsType(source, R.id.recyclerview_right, "field 'mRecyclerview_right'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FIndServiceFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws. Nulling the fields
        // leaves the fragment with no references to these views once its view is gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_title = null;
        target.title = null;
        target.tv_noService = null;
        target.mRecyclerview_left = null;
        target.mImgTop = null;
        target.mRecyclerview_right = null;
    }
}

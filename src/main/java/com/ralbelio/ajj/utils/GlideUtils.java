package com.ralbelio.ajj.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.ajj.R;

public class GlideUtils {

    /**
     * 加载网络图片，加载中和失败时显示默认图
     */
    public static void intoDefault(Context context, String url, ImageView imageView) {
        // A callback may arrive after the fragment left its activity; there is nothing to show then.
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.glide_default).error(R.drawable.glide_default))
                .into(imageView);
    }
}

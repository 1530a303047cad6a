/*
 * Loads splash banner images with Glide, stretched with FIT_XY to fill the view whatever their
 * aspect ratio. It has no loading placeholder, shows the default picture only on failure, and
 * skips Glide's fade-in.
 */
package com.garbezo.cch.training.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 启动广告 Banner 图片加载（Glide），整图铺满
 */
public class GlideImageSplashLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(String.valueOf(path)).error(R.mipmap.pic_default).dontAnimate().into(imageView);
    }
}

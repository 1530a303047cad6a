/*
 * Loads banner images with Glide, center-cropped, and shows the default picture while loading and
 * on failure. The path is turned into text with String.valueOf, so a null path becomes "null".
 */
package com.garbezo.cch.training.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载（Glide），加载中与失败显示默认图
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(String.valueOf(path)).placeholder(R.mipmap.pic_default).error(R.mipmap.pic_default).dontAnimate().into(imageView);
    }
}

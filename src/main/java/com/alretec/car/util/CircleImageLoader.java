/*
 * Banner image loader that has Glide load each path as a bitmap, skip the memory cache, and apply
 * a CornerTransform sized 10 dp in pixels.
 */
package com.alretec.car.util;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class CircleImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        int radius = 10;
        CornerTransform transformation = new CornerTransform(context, ConvertUtils.dp2px(radius));
        //四个角都绘制圆角
        transformation.setExceptCorner(false, false, false, false);
        Glide.with(context).load(path).asBitmap().skipMemoryCache(true).transform(transformation).into(imageView);
    }
}

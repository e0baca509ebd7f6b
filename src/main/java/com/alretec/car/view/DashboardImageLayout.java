/*
 * Each setImageUrls call clears the row and adds one image view per url, loading each with Glide.
 */
package com.alretec.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A row of an article's cover images, side by side.
 */
public class DashboardImageLayout extends LinearLayout {
    private static final int IMAGE_HEIGHT_DP = 72;

    public DashboardImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImageUrls(List<String> urls) {
        removeAllViews();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width and weight 1 share the row equally, so three urls each get a third of the
            // width, all 72dp high.
            LayoutParams params = new LayoutParams(0, ConvertUtils.dp2px(IMAGE_HEIGHT_DP), 1);
            // Margins are in pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            addView(imageView, params);
            Glide.with(getContext()).load(url).into(imageView);
        }
    }
}

/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves: a view that
 * shows one image at a time through the given ImageLoader, turns to the next one on a timer while
 * playing, and reports the position of the image that is tapped.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY_TIME = 2000;

    /**
     * A single view replaces the library's swipeable pager, so swiping never turns images.
     */
    private final ImageView mImageView;
    private List<?> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mPosition;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            show(mPosition + 1);
            postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(v -> {
            if (mListener != null && !mImages.isEmpty()) {
                mListener.OnBannerClick(mPosition);
            }
        });
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike the library, whose start also begins auto play by default, this only shows the first
     * image.
     */
    public Banner start() {
        show(0);
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(mNext);
        postDelayed(mNext, DELAY_TIME);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNext);
    }

    private void show(int position) {
        if (mImages.isEmpty() || mImageLoader == null) {
            return;
        }
        mPosition = position % mImages.size();
        mImageLoader.displayImage(getContext(), mImages.get(mPosition), mImageView);
    }
}

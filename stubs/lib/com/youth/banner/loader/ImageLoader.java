/*
 * Stand-in for the Banner 1.4 library's ImageLoader (com.youth.banner), which no registry serves:
 * loads one banner image into the view that shows it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The library's loader also builds the view, through createImageView; here the banner makes its
 * own.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

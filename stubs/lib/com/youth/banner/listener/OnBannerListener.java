/*
 * Stand-in for the Banner 1.4 library's OnBannerListener (com.youth.banner), which no registry
 * serves: told the position of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

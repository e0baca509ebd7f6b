/*
 * Stand-in for ImmersionBar's BarHide (com.gyf.immersionbar), whose served build is AndroidX-based:
 * which system bar to hide.
 */
package com.gyf.immersionbar;

public enum BarHide {
    /**
     * ImmersionBar also has navigation-bar, both-bar and show-bar values.
     */
    FLAG_HIDE_STATUS_BAR
}

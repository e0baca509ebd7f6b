/*
 * Stand-in for ImmersionBar (com.gyf.immersionbar), whose served build is AndroidX-based and can't
 * host this app's support fragments: collects the status bar settings and applies them to the
 * window on init().
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private final View mContentView;
    private boolean mFullScreen;
    private BarHide mBarHide;
    private boolean mFitsSystemWindows;
    private int mStatusBarColor;
    private boolean mDarkFont;

    private ImmersionBar(Activity activity, View contentView) {
        mActivity = activity;
        mContentView = contentView;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment.getView());
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits, int statusBarColor) {
        mFitsSystemWindows = fits;
        mStatusBarColor = statusBarColor;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /**
     * When no status bar colour is given, this stub leaves the window's colour as it was, unlike
     * ImmersionBar, whose default makes the status bar transparent.
     */
    public void init() {
        Window window = mActivity.getWindow();
        if (mBarHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int flags = window.getDecorView().getSystemUiVisibility();
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mDarkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (mStatusBarColor != 0 && Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(mActivity, mStatusBarColor));
        }
        if (mContentView != null) {
            mContentView.setFitsSystemWindows(mFitsSystemWindows);
        }
    }
}

/*
 * Base fragment that sets up the immersion bar so content sits below the system bars, the status
 * bar area is white and its icons are dark.
 */
package com.alretec.car.base;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.alretec.car.R;

/**
 * 自定义基类Fragment，可自定义自己的基类需求
 */
public class BaseFragment extends ImmersionFragment {

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true).init();
    }

    @Override
    public boolean immersionBarEnabled( ) {
        return super.immersionBarEnabled();
    }
}

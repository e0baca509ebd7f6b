/*
 * Base for the app's dialog fragments: a subclass supplies a layout id and a theme through
 * setStyle, and this class inflates the layout, builds an AppCompatDialog with that theme, hides
 * the title view on start, and forwards show, dismiss and Back-key events to overridable hooks.
 * The outside-touch flag lives in a field so it can be set before the dialog exists.
 */
package com.alretec.car.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alretec.car.R;

/**
 * 自定义基类Dialog Fragment
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View mInflate;

    boolean mDismissed;
    boolean mCanceledOnTouchOutside = true;

    boolean mShownByMe;

    /**
     * Bound to the creating thread's looper, so the fragment must be built on a thread that has
     * one, normally the main thread.
     */
    protected final Handler mHandler = new Handler(Looper.myLooper());

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A subclass that keeps the default layout id of -1 has no layout to inflate.
        mInflate = getFragmentLayout() != -1 ? inflater.inflate(getFragmentLayout(), container, false) : null;
        return mInflate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() returns the style set by setStyle, so subclasses call setStyle in onCreate,
        // which runs before this.
        return new AppCompatDialog(getActivity(), getTheme());
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        super.onStart();
        if (window != null) {
            View view = window.findViewById(android.R.id.title);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Called only when onCreateView returned a view, so a subclass without a layout gets no
        // listeners from initViewComponent.
        initViewComponent(savedInstanceState);
    }

    protected void initViewComponent(Bundle savedInstanceState) {

        // needSave2Ctrl runs on both show and dismiss; its boolean result is ignored by these
        // listeners.
        getDialog().setOnShowListener(dialog -> {
            needSave2Ctrl();
        });
        getDialog().setOnDismissListener(dialog -> {
            needSave2Ctrl();
        });
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Only the Back key-down reaches onBackPressed; true consumes it so the dialog is not
            // cancelled, false keeps the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return onBackPressed();
            }
            return false;
        });
    }

    protected void postNow(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long delayed) {
        mHandler.postDelayed(runnable, delayed);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        // If the dialog is not built yet, onActivityCreated applies the stored flag later.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void showNowAllowingStateLoss(FragmentManager manager, String tag) {
        // Skips the add while the dialog is already showing, so repeated calls do not stack
        // transactions.
        if (getDialog() == null || !getDialog().isShowing()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
            transaction.show(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Asynchronous commit that tolerates a saved host state: no exception after
        // onSaveInstanceState, but the add can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    protected boolean destroyFromSavedState() {
        return true;
    }

    protected boolean needSave2Ctrl() {
        return false;
    }

    //返回键按下时调用，返回true表示已处理该事件
    protected boolean onBackPressed() {
        return false;
    }

    protected int getFragmentLayout() {
        return -1;
    }

    protected int getWindowAnimations() {
        return R.style.BottomToTopAnim;
    }
}

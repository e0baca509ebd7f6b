/*
 * Confirmation dialog with a title and two buttons: newInstance puts the title and confirm label
 * in the arguments, initViewComponent reads them and binds the views, and each button reports to
 * an optional DialogCallback before dismissing. Dismissal by any route ends in onDismiss, and
 * cancelling by Back or outside touch reaches onCancel, so the callback hears both.
 */
package com.alretec.car.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.alretec.car.R;
import com.alretec.car.base.BaseDialogFragment;

import mehdi.sakout.fancybuttons.FancyButton;

public class CommonDialogFragment extends BaseDialogFragment {

    public static final String KEY_DIALOG_TITLE = "key_dialog_title", KEY_DIALOG_CONFIRM = "key_dialog_confirm";
    TextView mTitleTv;
    FancyButton mBtnCancel, mBtnConfirm;

    /**
     * Read from the arguments in initViewComponent, so they survive recreation, unlike the
     * callback, which lives only in this instance.
     */
    private String mTitle, mConfirm;

    private DialogCallback mDialogCallback;

    public static CommonDialogFragment newInstance(String title, String confirm) {
        Bundle args = new Bundle();

        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_CONFIRM, confirm);

        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run here, before onCreateDialog reads the theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaperRoundDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置背景Drawable资源id 为透明
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // 235 dp in pixels, e.g. 470 px at density 2; the height follows the content.
        attributes.width = ConvertUtils.dp2px(235);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    protected void initViewComponent(Bundle savedInstanceState) {
        super.initViewComponent(savedInstanceState);

        // Requires the arguments set by newInstance; a fragment created without them fails here.
        mTitle = getArguments().getString(KEY_DIALOG_TITLE);
        mConfirm = getArguments().getString(KEY_DIALOG_CONFIRM);

        mTitleTv = mInflate.findViewById(R.id.title);
        mBtnConfirm = mInflate.findViewById(R.id.btn_confirm);
        mBtnCancel = mInflate.findViewById(R.id.btn_cancel);

        // Each button rounds one different corner by 15, so the pair mirror each other.
        int[] radius = {0, 0, 15, 0};
        int[] radius1 = {0, 0, 0, 15};

        // The layout must contain R.id.title; unlike the buttons, this view is not null-checked.
        mTitleTv.setText(mTitle);

        if (mBtnCancel != null) {
            mBtnCancel.setRadius(radius);
            // Trace: tapping cancel calls onCancel, then dismiss() leads to onDismiss, so the
            // callback hears onCancel and then onDismiss.
            mBtnCancel.setOnClickListener(view -> {
                if (mDialogCallback != null) {
                    mDialogCallback.onCancel();
                }
                dismiss();
            });
        }

        if (mBtnConfirm != null) {

            // A null or empty label keeps the text from the layout.
            if (!TextUtils.isEmpty(mConfirm)) {
                mBtnConfirm.setText(mConfirm);
            }
            mBtnConfirm.setRadius(radius1);
            mBtnConfirm.setOnClickListener(view -> {
                if (mDialogCallback != null) {
                    mDialogCallback.onPositiveClick();
                }
                dismiss();
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogCallback != null) {
            mDialogCallback.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for Back or outside-touch cancels, not for dismiss() called by the buttons.
        super.onCancel(dialog);
        if (mDialogCallback != null) {
            mDialogCallback.onCancel();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.dialog_clear_shop;
    }

    public interface DialogCallback {
        void onPositiveClick();

        void onNegativeClick();

        void onCancel();

        void onDismiss();

    }

    public static class SimplePickCallback implements DialogCallback {

        @Override
        public void onPositiveClick() {

        }

        @Override
        public void onNegativeClick() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onDismiss() {

        }
    }
}

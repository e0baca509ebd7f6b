/*
 * Privacy consent dialog that cannot be closed by Back or outside touch: disagreeing exits the
 * app, while agreeing notifies an optional callback and dismisses. The body text is built with
 * SpanUtils, where each colour and click span applies to the text appended just before it; the two
 * linked titles open WebActivity with a page address under the url extra.
 */
package com.alretec.car.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.alretec.car.R;
import com.alretec.car.WebActivity;
import com.alretec.car.base.BaseDialogFragment;

import mehdi.sakout.fancybuttons.FancyButton;

public class PrivacyAgreementDialogFragment extends BaseDialogFragment {

    TextView mContentTv;
    FancyButton mBtnCancel, mBtnConfirm;

    /**
     * Held only in this instance, not in the arguments, so it must be set again if the fragment is
     * recreated.
     */
    private DialogCallback mDialogCallback;

    public static PrivacyAgreementDialogFragment newInstance() {
        Bundle args = new Bundle();

        PrivacyAgreementDialogFragment fragment = new PrivacyAgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaperRoundDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置背景Drawable资源id 为透明
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // 300 dp wide, e.g. 600 px at density 2, with the height wrapping the content.
        attributes.width = ConvertUtils.dp2px(300);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Applied on start, after the base class set the outside-touch flag in onActivityCreated,
        // so these settings win; with cancelable false, Back no longer closes the dialog, leaving
        // only the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    protected void initViewComponent(Bundle savedInstanceState) {
        super.initViewComponent(savedInstanceState);

        mBtnConfirm = mInflate.findViewById(R.id.btn_confirm);
        mBtnCancel = mInflate.findViewById(R.id.btn_cancel);
        mContentTv = mInflate.findViewById(R.id.tv_content);

        mBtnCancel.setOnClickListener(view -> {
            // Closes the whole app rather than just this dialog.
            AppUtils.exitApp();

        });
        // Button texts are set in code, overriding any text in the layout.
        mBtnConfirm.setText("同意");
        mBtnCancel.setText("不同意");

        // Sequence: intro sentence, linked service agreement, the joining word, linked privacy
        // terms, closing sentence; each link gets the accent colour and its own click span.
        final SpannableStringBuilder stringBuilder = new SpanUtils()
                .append("评车帝非常重视您的隐私保护和个人信息安全，在您使用APP之前，请认真阅读以下条款：")
                .append("《用户服务协议》")
                .setForegroundColor(getResources().getColor(R.color.COLOR_FFEE7800))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The dialog is not dismissed, so it is still there when the user comes
                        // back from the page.
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://agreement.carapp.example/agreement.html");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                })
                .append("和")
                .append("《用户隐私条款》")
                .setForegroundColor(getResources().getColor(R.color.COLOR_FFEE7800))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://agreement.carapp.example/regagr.html");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                })
                .append("如同意以上条款，请点击同意开始接受我们的服务。")
                .create();
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTv.setText(stringBuilder);
        int[] radius = {0, 0, 15, 0};
        int[] radius1 = {0, 0, 0, 15};
        mBtnCancel.setRadius(radius);
        mBtnConfirm.setRadius(radius1);
        // The callback runs before dismiss, while the fragment is still attached.
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(view -> {
                if (mDialogCallback != null) {
                    mDialogCallback.onPositiveClick();
                }
                dismiss();
            });
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.dialog_privacy_agreement;
    }

    public interface DialogCallback {
        void onPositiveClick();

    }
}

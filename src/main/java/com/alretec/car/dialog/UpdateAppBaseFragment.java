/*
 * Base for update prompts: reads a VersionInfo from the arguments in onCreate, makes the dialog
 * non-cancelable for update type 1, and on request asks for storage permissions before starting
 * UpdateAppService with that VersionInfo.
 */
package com.alretec.car.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alretec.car.R;
import com.alretec.car.base.BaseDialogFragment;
import com.alretec.car.model.VersionInfo;
import com.alretec.car.service.UpdateAppService;
import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class UpdateAppBaseFragment extends BaseDialogFragment {

    protected VersionInfo mVersionInfo;
    private HandleCallback mHandleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaperRoundDialog);

        if (getArguments() != null) {
            // Stays null without arguments, but onStart dereferences it, so the arguments must
            // carry it.
            mVersionInfo = getArguments().getParcelable(UpdateAppSimpleFragment.VERSION_INFO_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Type 1 means Back and outside touch cannot close the dialog.
        if (mVersionInfo.getData().getUpdateType() == 1) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }

    public void setHandleCallback(HandleCallback handleCallback) {

        mHandleCallback = handleCallback;
    }

    protected void updateApp() {
        if (getActivity() == null) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        startUpdateAppService();
                    } else {
                        mHandleCallback.toSetting();
                    }
                });
    }

    protected void startUpdateAppService() {
        // mContext is set in onAttach, so this needs the fragment to have been attached.
        Intent updateAppService = new Intent(mContext, UpdateAppService.class);
        updateAppService.putExtra(UpdateAppSimpleFragment.VERSION_INFO_KEY, mVersionInfo);

        mContext.startService(updateAppService);
    }

    public interface HandleCallback {

        void toSetting();
    }
}

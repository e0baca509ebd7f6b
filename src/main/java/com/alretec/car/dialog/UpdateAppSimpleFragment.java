/*
 * Update prompt that fills in the version name and HTML description from the VersionInfo and wires
 * the update and cancel controls; showing goes through the base add-with-state-loss path under one
 * fixed tag.
 */
package com.alretec.car.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.car.R;
import com.alretec.car.model.VersionInfo;

import mehdi.sakout.fancybuttons.FancyButton;

public class UpdateAppSimpleFragment extends UpdateAppBaseFragment {

    public static final String VERSION_INFO_KEY = "version_info_key";
    public static final String UPDATE_TAG = "update_tag";

    public static UpdateAppSimpleFragment newInstance(VersionInfo versionInfo) {

        final Bundle bundle = new Bundle();
        final UpdateAppSimpleFragment updateAppSimpleFragment = new UpdateAppSimpleFragment();
        bundle.putParcelable(VERSION_INFO_KEY, versionInfo);
        updateAppSimpleFragment.setArguments(bundle);

        return updateAppSimpleFragment;
    }

    @Override
    protected void initViewComponent(Bundle savedInstanceState) {
        super.initViewComponent(savedInstanceState);
        FancyButton update = mInflate.findViewById(R.id.update);
        ImageView cancel = mInflate.findViewById(R.id.cancel);
        TextView updateContent = mInflate.findViewById(R.id.update_content);
        TextView versionName = mInflate.findViewById(R.id.version_name);
        if (mVersionInfo != null && mVersionInfo.getData() != null) {
            // INVISIBLE, not GONE, keeps the icon's space so the layout does not shift when it is
            // hidden.
            cancel.setVisibility(mVersionInfo.getData().getUpdateType() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
        update.setOnClickListener(v -> {
            // The permission result arrives through a subscription, so the branch below does not
            // wait for it.
            updateApp();
            // Example: type 1 keeps the dialog open and disables the button so it cannot be
            // pressed again; any other type dismisses at once.
            if (mVersionInfo.getData().getUpdateType() != 1) {
                dismissAllowingStateLoss();
                return;
            }
            update.setText("更新中...");
            update.setEnabled(false);
        });
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        if (mVersionInfo != null && mVersionInfo.getData() != null) {
            // Html.fromHtml renders the description's markup into styled text.
            updateContent.setText(Html.fromHtml(mVersionInfo.getData().getDescription()));
            versionName.setText(mVersionInfo.getData().getNowVersion());
        }
    }

    public static void showNowAllowingStateLoss(FragmentManager manager, UpdateAppSimpleFragment fragment) {

        // The base method adds the fragment only when its dialog is not already showing.
        fragment.showNowAllowingStateLoss(manager, UPDATE_TAG);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.dialog_update_version_simple;
    }
}

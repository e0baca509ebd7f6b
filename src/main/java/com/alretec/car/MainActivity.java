/*
 * Builds the two-tab screen with a FragmentController that swaps each tab's fragment into
 * R.id.container. It then sends two independent requests through XUtils. The version check runs
 * only while SpUtils' show-update flag is set, and it offers the update dialog only for a strictly
 * newer version name. The sign list is requested only when CommonUtil reports a login, and its
 * answer opens the sign dialog with its entries.
 */
package com.alretec.car;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alretec.car.base.BaseFragment;
import com.alretec.car.dialog.SignDialogFragment;
import com.alretec.car.dialog.UpdateAppSimpleFragment;
import com.alretec.car.http.RequestCallBack;
import com.alretec.car.http.XUtils;
import com.alretec.car.model.BaseInfo;
import com.alretec.car.model.SignInfo;
import com.alretec.car.model.VersionInfo;
import com.alretec.car.ui.release.MessageFragment;
import com.alretec.car.ui.release.ReleaseFragment;
import com.alretec.car.util.CommonUtil;
import com.alretec.car.util.Constants;
import com.alretec.car.util.FragmentController;
import com.alretec.car.util.SpUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * Main screen: the car recognition and message tabs, the update check after launch and the
 * sign-in dialog for a logged-in user.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tab values double as the ids under which FragmentController keeps each tab's fragment.
     */
    private static final int TAB_RELEASE = 0;
    private static final int TAB_MESSAGE = 1;

    private FragmentController<BaseFragment> mFragmentController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragmentController = new FragmentController<>(getSupportFragmentManager());
        findViewById(R.id.tab_release).setOnClickListener(v -> showTab(TAB_RELEASE));
        findViewById(R.id.tab_message).setOnClickListener(v -> showTab(TAB_MESSAGE));
        // The release tab shows first, before any network answer arrives.
        showTab(TAB_RELEASE);

        // The flag is cleared once a version answer succeeds, so later launches skip the check
        // until it is set again.
        if (SpUtils.getIsShowUpdate()) {
            checkVersion();
        }
        if (CommonUtil.isLogin(false)) {
            loadSignList();
        }
    }

    private void showTab(int tab) {
        // Any value other than TAB_RELEASE selects the message fragment.
        BaseFragment fragment = tab == TAB_RELEASE
                ? mFragmentController.getFragmentById(tab, ReleaseFragment.class, ReleaseFragment.Companion::newInstance)
                : mFragmentController.getFragmentById(tab, MessageFragment.class, MessageFragment.Companion::newInstance);
        mFragmentController.show(fragment, R.id.container);
    }

    private void checkVersion() {
        XUtils.get(Constants.selectAppVersion, null, new RequestCallBack<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo info) {
                super.onSuccess(info);
                // Cleared before the comparison, so an answer without a newer version also ends
                // the checks.
                SpUtils.setIsShowUpdate(false);
                if (info.getData() != null && isNewer(info.getData().getVersionName(), AppUtils.getAppVersionName())) {
                    UpdateAppSimpleFragment fragment = UpdateAppSimpleFragment.newInstance(info);
                    fragment.setHandleCallback(AppUtils::launchAppDetailsSettings);
                    // Allowing state loss lets the dialog show even when the answer arrives after
                    // the activity saved its state.
                    UpdateAppSimpleFragment.showNowAllowingStateLoss(getSupportFragmentManager(), fragment);
                }
            }
        });
    }

    /**
     * Compares dotted version names number by number, for example 1.10.0 is newer than 1.9.2.
     */
    static boolean isNewer(String version, String current) {
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character.
        String[] v = version.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(v.length, c.length); i++) {
            // A missing part counts as 0, so 1.2 against 1.2.0 is not newer. A part that is not a
            // number, such as 0-beta, throws NumberFormatException.
            int a = i < v.length ? Integer.parseInt(v[i]) : 0;
            int b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // Every part equal means the same version, which is not newer.
        return false;
    }

    private void loadSignList() {
        XUtils.get(Constants.signList, null, new RequestCallBack<SignInfo>() {
            @Override
            public void onSuccess(SignInfo info) {
                super.onSuccess(info);
                SignDialogFragment.newInstance(new ArrayList<>(info.getData()))
                        .show(getSupportFragmentManager(), SignDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Called by the sign-in dialog's button. The rewarded ad shown first comes from an ad service
     * that is not part of this app; the day's sign-in that follows it is recorded here.
     */
    public void loadAd() {
        XUtils.post(Constants.sign, null, new RequestCallBack<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo info) {
                super.onSuccess(info);
                ToastUtils.showShort("签到成功");
            }
        });
    }
}

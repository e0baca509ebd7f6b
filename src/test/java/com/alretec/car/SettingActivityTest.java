/*
 * Tests SettingActivity for a freshly logged-in account with a known amount of cached data. It
 * checks what the screen shows and where the two agreement links go. It also checks that log-out
 * and clear-cache each ask in a dialog first and change nothing when cancelled.
 */
package com.alretec.car;

import android.content.Intent;
import android.widget.TextView;

import com.alretec.car.ui.my.SettingActivity;
import com.alretec.car.util.CommonUtil;
import com.alretec.car.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Filler file made in setUp; the cache tests check its size and its removal.
     */
    private File cached;

    @Before
    public void setUp() throws Exception {
        Device.freshInstall();
        // Log-out needs a signed-in user, so every test starts with a new account logged in.
        TestBackend.loginNewAccount();
        cached = new File(Device.app().getCacheDir(), "cached.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 3 * 1024 * 1024 = 3,145,728 bytes, which the cache line is expected to show as 3M.
            file.setLength(3 * 1024 * 1024);
        }
    }

    private static String cacheNum(SettingActivity setting) {
        return ((TextView) setting.findViewById(R.id.cacheNum)).getText().toString();
    }

    @Test
    public void showsCacheSizeVersionAndTheAgreements() {
        SettingActivity setting = Device.start(SettingActivity.class);

        assertEquals("3M", cacheNum(setting));
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.tvVersionCode)).getText().toString());
        setting.findViewById(R.id.service_agreement).performClick();
        // getNextStartedActivity removes the intent it returns, so the privacy-policy click below
        // is read on its own.
        Intent agreement = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://agreement.carapp.example/agreement.html", agreement.getStringExtra("url"));
        setting.findViewById(R.id.privacy_policy).performClick();
        assertEquals("http://agreement.carapp.example/regagr.html", shadowOf(setting).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void logOutAsksThenClearsTheUser() {
        SettingActivity setting = Device.start(SettingActivity.class);

        setting.findViewById(R.id.btnQuitLogin).performClick();
        Device.waitUntil(() -> Device.texts(setting).contains("你确定要退出吗？"));
        Device.tap(setting, "取消");
        // Cancelling must keep the login; the dialog is then opened again for the confirming tap.
        assertTrue(CommonUtil.isLogin(false));
        setting.findViewById(R.id.btnQuitLogin).performClick();
        Device.waitUntil(() -> Device.texts(setting).contains("你确定要退出吗？"));
        Device.tap(setting, "确定");

        assertFalse(CommonUtil.isLogin(false));
        assertNull(SpUtils.getUserInfo().getData());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void clearCacheAsksThenEmptiesIt() {
        SettingActivity setting = Device.start(SettingActivity.class);

        setting.findViewById(R.id.clearCache).performClick();
        Device.waitUntil(() -> Device.texts(setting).contains("确定清楚缓存么？"));
        Device.tap(setting, "取消");
        // Cancel must leave both the file and the shown size untouched.
        assertTrue(cached.exists());
        assertEquals("3M", cacheNum(setting));
        setting.findViewById(R.id.clearCache).performClick();
        Device.waitUntil(() -> Device.texts(setting).contains("确定清楚缓存么？"));
        Device.tap(setting, "确定");

        assertFalse(cached.exists());
        // After confirming, the file is gone, the size reads 0M, and the dialog text must no
        // longer be on screen.
        assertEquals("0M", cacheNum(setting));
        assertEquals("清除成功", Device.toast());
        assertFalse(Device.texts(setting).contains("确定清楚缓存么？"));
    }
}

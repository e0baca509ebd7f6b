/*
 * Logs in through LoginActivity with a freshly created account, then waits until JPushHelper logs
 * the result of setting the push alias. That alias must be "car" followed by the phone number,
 * with any sequence number and error code 0.
 */
package com.alretec.car;

import android.widget.EditText;

import com.alretec.car.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JPushHelperTest {

    @Test
    public void loginSetsThePushAliasAndItsResultReachesJPushHelper() throws Exception {
        Device.freshInstall();
        String phone = TestBackend.newAccount();
        LoginActivity login = Device.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passWordEt)).setText(TestBackend.DEMO_PASSWORD);

        login.findViewById(R.id.loginBt).performClick();

        // Polls Robolectric's captured log; the sequence number differs between calls, so the
        // pattern accepts any digits.
        Device.waitUntil(() -> ShadowLog.getLogsForTag("JPushHelper").stream()
                .anyMatch(log -> log.msg.matches("alias car" + phone + ": sequence \\d+, errorCode 0")));
    }
}

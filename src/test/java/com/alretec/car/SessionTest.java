/*
 * Checks two ways a failing request is handled. A stored session that the backend rejects must
 * drop the user and open LoginActivity. A business error on a valid account must only show the
 * server's message.
 */
package com.alretec.car;

import android.widget.EditText;

import com.alretec.car.model.UserInfo;
import com.alretec.car.ui.login.LoginActivity;
import com.alretec.car.ui.my.ChangeUserInfoActivity;
import com.alretec.car.util.CommonUtil;
import com.alretec.car.util.SpUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How RequestCallBack treats the backend's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        Device.freshInstall();
    }

    @Test
    public void expiredSessionClearsTheUserAndOpensLogin() {
        // Stores a user whose token the backend is expected to refuse, so the save request below
        // comes back as an expired session.
        SpUtils.setUserInfo(new Gson().fromJson("{\"data\":{\"token\":\"expired\",\"nickName\":\"车友\"}}", UserInfo.class));
        ChangeUserInfoActivity change = Device.start(ChangeUserInfoActivity.class);
        ((EditText) change.findViewById(R.id.nickEd)).setText("新昵称");
        ((EditText) change.findViewById(R.id.introductionEd)).setText("爱车");

        change.findViewById(R.id.saveButton).performClick();

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it on the next line.
        Device.waitUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(SpUtils.getUserInfo().getData());
    }

    @Test
    public void otherErrorShowsItsMessageAndFailsTheRequest() throws Exception {
        TestBackend.loginNewAccount();
        MainActivity main = Device.start(MainActivity.class);
        main.loadAd();
        Device.waitUntil(() -> "签到成功".equals(Device.toast()));

        // A second check-in on the same day must show the server's refusal as a toast, while the
        // login stays and no activity is started.
        main.loadAd();

        Device.waitUntil(() -> "今天已经签到过了".equals(Device.toast()));
        assertTrue(CommonUtil.isLogin(false));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }
}

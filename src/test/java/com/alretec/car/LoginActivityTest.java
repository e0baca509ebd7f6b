/*
 * Exercises the login screen on a fresh install: typing credentials and pressing login, the
 * agreement tick box, the password eye toggle, and the links to registration and agreement pages.
 * A successful login is checked end to end, through the stored user, the token header CommonUtil
 * adds to later requests, and the request TestBackend recorded. Failures are checked by their
 * toast and by the screen staying open.
 */
package com.alretec.car;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.alretec.car.ui.login.LoginActivity;
import com.alretec.car.ui.login.RegisterActivity;
import com.alretec.car.util.CommonUtil;
import com.alretec.car.util.Constants;
import com.alretec.car.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Device.freshInstall();
    }

    /**
     * Opens a new login screen, fills both fields and presses login; the answer arrives later, so
     * callers must wait on it.
     */
    private static LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity login = Device.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passWordEt)).setText(password);
        login.findViewById(R.id.loginBt).performClick();
        return login;
    }

    /**
     * Scans the headers in order and returns the first token value, or null when the request
     * carries no token header.
     */
    private static String token(RequestParams params) {
        for (RequestParams.Header header : params.getHeaders()) {
            if (header.key.equals("token")) {
                return header.getValueStrOrNull();
            }
        }
        return null;
    }

    @Test
    public void loginSavesTheUserWhoseTokenLaterRequestsCarry() throws Exception {
        String phone = TestBackend.newAccount();

        LoginActivity login = typeAndLogin(phone, TestBackend.DEMO_PASSWORD);

        Device.waitUntil(login::isFinishing);
        String token = SpUtils.getUserInfo().getData().getToken();
        assertFalse(token.isEmpty());
        // The stored app id is "car" plus the phone number, the same value JPushHelperTest expects
        // as the push alias.
        assertEquals("car" + phone, SpUtils.getUserInfo().getData().getAppId());
        // The collect list request carries the saved token, while the login request carries no
        // token header at all.
        assertEquals(token, token(CommonUtil.getCommonHead(Constants.CollectList)));
        assertNull(token(CommonUtil.getCommonHead(Constants.LoginUrl)));
        assertTrue(TestBackend.lastRequest("/account/login").startsWith("POST https://api.carapp.example/"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        LoginActivity login = typeAndLogin(TestBackend.DEMO_PHONE, "wrong1234");

        // The error text comes from the server's answer, so the test polls for the toast instead
        // of reading it once.
        Device.waitUntil(() -> "手机号或密码错误".equals(Device.toast()));
        assertFalse(login.isFinishing());
        // isLogin(false) must report no logged-in user after the failed attempt.
        assertFalse(CommonUtil.isLogin(false));
    }

    @Test
    public void agreementMustBeTicked() {
        LoginActivity login = Device.start(LoginActivity.class);
        // The box starts ticked, so this single click unticks it, and login is then refused with a
        // toast.
        login.findViewById(R.id.select_agree).performClick();

        login.findViewById(R.id.loginBt).performClick();

        assertEquals("请勾选协议", Device.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity login = Device.start(LoginActivity.class);
        EditText password = login.findViewById(R.id.passWordEt);

        // The field starts masked, and each tap on the eye switches between masked and shown.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.iv_password_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.iv_password_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenRegisterAndTheAgreements() {
        LoginActivity login = Device.start(LoginActivity.class);

        login.findViewById(R.id.tv_register).performClick();
        // getNextStartedActivity hands out started activities in order, so each check must
        // directly follow its own click.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.service_agreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        // Both agreement links open WebActivity and pass the page address in the url extra.
        assertEquals("http://agreement.carapp.example/agreement.html", agreement.getStringExtra("url"));
        login.findViewById(R.id.privacy_policy).performClick();
        assertEquals("http://agreement.carapp.example/regagr.html", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}

/*
 * Drives RegisterActivity's form and checks each outcome by the toast it shows. getCode() asks the
 * backend for a code and reads it back from the backend log through TestBackend. type() fills all
 * three fields, and tapRegister() taps register and waits for the expected toast. The successful
 * path goes on into LoginActivity to show that the new account can sign in.
 */
package com.alretec.car;

import android.widget.EditText;
import android.widget.TextView;

import com.alretec.car.ui.login.LoginActivity;
import com.alretec.car.ui.login.RegisterActivity;
import com.alretec.car.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        Device.freshInstall();
    }

    /**
     * Overwrites all three fields on every call, so each step in formIsCheckedInOrder replaces the
     * previous values instead of adding to them.
     */
    private static void type(RegisterActivity register, String phone, String password, String code) {
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.edit_password)).setText(password);
        ((EditText) register.findViewById(R.id.edit_code)).setText(code);
    }

    private static void tapRegister(RegisterActivity register, String expectedToast) {
        register.findViewById(R.id.register_button).performClick();
        // Waits for the toast instead of asserting it at once, since both local checks and server
        // answers end in a toast.
        Device.waitUntil(() -> expectedToast.equals(Device.toast()));
    }

    private static String getCode(RegisterActivity register, String phone) {
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        register.findViewById(R.id.get_code).performClick();
        Device.waitUntil(() -> "请求成功".equals(Device.toast()));
        try {
            // smsCode scans the whole log and keeps the last matching line's final word, so a
            // phone sent several codes yields the newest one; with no match it returns null.
            return TestBackend.smsCode(phone);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void newUserRegistersWithTheSentCodeAndLogsIn() throws IOException {
        String phone = TestBackend.newPhone();
        RegisterActivity register = Device.start(RegisterActivity.class);

        String code = getCode(register, phone);
        TextView getCode = register.findViewById(R.id.get_code);
        // After a successful send, the button shows 已发送(120), the start of its countdown, and is
        // disabled.
        assertEquals("已发送(120)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        type(register, phone, "abc12345", code);
        tapRegister(register, "注册成功");
        assertTrue(register.isFinishing());
        // TestBackend's own posts use plain http, so only the app's requests can match these https
        // prefixes.
        assertTrue(TestBackend.lastRequest("/sms/sendSms").startsWith("POST https://api.carapp.example/"));
        assertTrue(TestBackend.lastRequest("/account/reg").startsWith("POST https://api.carapp.example/"));

        LoginActivity login = Device.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passWordEt)).setText("abc12345");
        login.findViewById(R.id.loginBt).performClick();
        Device.waitUntil(login::isFinishing);
        // The test expects the backend to give a new account its phone number as nickname, and
        // login must store a non-empty token.
        assertEquals(phone, SpUtils.getUserInfo().getData().getNickName());
        assertFalse(SpUtils.getUserInfo().getData().getToken().isEmpty());
    }

    @Test
    public void getCodeNeedsAPhone() {
        RegisterActivity register = Device.start(RegisterActivity.class);

        register.findViewById(R.id.get_code).performClick();

        assertEquals("请输入手机号", Device.toast());
        assertTrue(register.findViewById(R.id.get_code).isEnabled());
    }

    @Test
    public void formIsCheckedInOrder() {
        RegisterActivity register = Device.start(RegisterActivity.class);

        type(register, "", "abc12345", "123456");
        tapRegister(register, "请输入手机号");
        // Ten digits starting with 2, so the phone passes the empty check and fails the format
        // check; each later step fixes the field that the previous toast named.
        type(register, "2380000000", "abc12345", "123456");
        tapRegister(register, "手机号码格式错误");
        type(register, "13800000001", "abc_1234", "123456");
        tapRegister(register, "请输入6到16位数字和字母组成");
        type(register, "13800000001", "abc12345", "");
        tapRegister(register, "请重新输入验证码");
        type(register, "13800000001", "abc12345", "123456");
        // The agreement box starts ticked, since this click is what leads to the please-tick
        // toast.
        register.findViewById(R.id.select_agree).performClick();
        tapRegister(register, "请勾选协议");
        assertFalse(register.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServerMessage() {
        String phone = TestBackend.newPhone();
        RegisterActivity register = Device.start(RegisterActivity.class);
        String code = getCode(register, phone);

        // Picks any code other than the one that was sent, so the request reaches the server and
        // fails there.
        type(register, phone, "abc12345", code.equals("000000") ? "000001" : "000000");
        tapRegister(register, "验证码错误");

        assertFalse(register.isFinishing());
    }
}

/*
 * Shows the sign-up screen, with phone, password and SMS code fields, a password visibility
 * toggle, an agreement checkbox and links, and buttons to request a code and to register. getCode
 * posts the phone to the SMS endpoint and then calls countDown whether the request succeeds or
 * fails, which locks the code button for two minutes behind a seconds label. register checks the
 * inputs in a fixed order and stops with a toast at the first failure. Otherwise it posts the
 * phone, password and code and closes the screen on success. mTimer is shared between countDown
 * and onDestroy, so a running countdown is cancelled when the activity is destroyed.
 */
package com.alretec.car.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.alretec.car.R;
import com.alretec.car.WebActivity;
import com.alretec.car.http.RequestCallBack;
import com.alretec.car.http.XUtils;
import com.alretec.car.model.BaseInfo;
import com.alretec.car.model.StringInfo;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

public class RegisterActivity extends AppCompatActivity {

    EditText mEditPhone;
    EditText mEditPassword;
    EditText mEditCode;
    FancyButton mGetCode;
    ImageView mPasswordEye;
    FancyButton mRegisterButton;

    private TextView mTitleTv;
    ImageView mBack;
    private TextView mServiceAgreement;
    private TextView mPrivacyPolicy;
    private ImageView mSelectAgree;
    private Boolean mIsShowPassword = false;
    private boolean isAgree = true;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it; it stays null until
     * the first code request completes.
     */
    private CountDownTimer mTimer;
    /**
     * Anchored pattern for 6 to 16 ASCII letters or digits and nothing else: "abc123" matches,
     * "abc12" is too short, and "abc_123" fails on the underscore.
     */
    private String matchPassword = "^[0-9a-zA-Z]{6,16}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mEditPhone = findViewById(R.id.edit_phone);
        mEditPassword = findViewById(R.id.edit_password);
        mEditCode = findViewById(R.id.edit_code);
        mRegisterButton = findViewById(R.id.register_button);
        mGetCode = findViewById(R.id.get_code);
        mBack = findViewById(R.id.close);
        mTitleTv = findViewById(R.id.title_tv);
        mPasswordEye = findViewById(R.id.iv_password_eye);
        mSelectAgree = findViewById(R.id.select_agree);
        mServiceAgreement = findViewById(R.id.service_agreement);
        mPrivacyPolicy = findViewById(R.id.privacy_policy);

        mTitleTv.setText("注册");
        // As on the login screen, each agreement link hands its page address to WebActivity under
        // the "url" extra.
        mServiceAgreement.setOnClickListener(v ->{
            Intent intent = new Intent(RegisterActivity.this, WebActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", "http://agreement.carapp.example/agreement.html");
            intent.putExtras(bundle);

            startActivity(intent);
        });

        mPrivacyPolicy.setOnClickListener(v ->{
            Intent intent = new Intent(RegisterActivity.this, WebActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", "http://agreement.carapp.example/regagr.html");
            intent.putExtras(bundle);

            startActivity(intent);
        });

        // Changing the transformation method can move the cursor, so the selection is put back at
        // the end of the text before the flag flips.
        mPasswordEye.setOnClickListener(v -> {
            if(!mIsShowPassword){
                mPasswordEye.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEditPassword.setSelection(mEditPassword.getText().toString().length());
                mIsShowPassword = !mIsShowPassword;
            }else{
                mPasswordEye.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditPassword.setSelection(mEditPassword.getText().toString().length());
                mIsShowPassword = !mIsShowPassword;
            }
        });
        mSelectAgree.setOnClickListener(v -> selectAgreeClick());
        mBack.setOnClickListener(v -> finish());
        mGetCode.setOnClickListener(v -> getCode());
        mRegisterButton.setOnClickListener(v -> register());

        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    private void getCode() {
        // Only emptiness is checked before a code is requested; the phone format check in register
        // is not applied here.
        if (TextUtils.isEmpty(mEditPhone.getText().toString())) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", mEditPhone.getText().toString());
        // smsType is sent as the string "1" alongside the phone number.
        map.put("smsType", "1");

        XUtils.post("https://api.carapp.example/car/car/sms/sendSms", map, new RequestCallBack<StringInfo>() {
            @Override
            public void onSuccess(StringInfo info) {
                super.onSuccess(info);
                ToastUtils.showShort("请求成功");
                // The countdown starts on success and on error alike, so the button stays locked
                // for two minutes even when sending failed.
                countDown();

            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                countDown();
            }
        });
    }

    public void selectAgreeClick() {
        // The image is chosen from the old value before the flip, so a tap while agreed shows the
        // white square and clears the flag.
        mSelectAgree.setImageResource(isAgree ? R.drawable.select_square_white : R.drawable.select_square);
        isAgree = !isAgree;
    }

    /**
     * The checks run in this order, and the first one that fails shows its toast and returns, so
     * only one problem is reported per tap; the agreement is checked last.
     */
    private void register() {
        if (TextUtils.isEmpty(mEditPhone.getText().toString())) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // RegexUtils.isMobileSimple applies the library's simple mobile number pattern on top of
        // the emptiness check.
        if (!RegexUtils.isMobileSimple(mEditPhone.getText().toString())) {
            ToastUtils.showShort("手机号码格式错误");
            return;
        }
        // The pattern needs at least 6 characters, so an empty password is rejected here as well.
        if (!RegexUtils.isMatch(matchPassword, mEditPassword.getText().toString())) {
            ToastUtils.showShort("请输入6到16位数字和字母组成");
            return;
        }
        if (TextUtils.isEmpty(mEditCode.getText().toString())) {
            ToastUtils.showShort("请重新输入验证码");
            return;
        }
        if (!isAgree) {
            ToastUtils.showShort("请勾选协议");
            return;
        }

        // Only the three field values go to the server; the agreement flag is not sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", mEditPhone.getText().toString());
        map.put("password", mEditPassword.getText().toString());
        map.put("verificationCode", mEditCode.getText().toString());

        // Only success is overridden: a toast confirms the registration and finish() returns to
        // the previous screen in the back stack.
        XUtils.post("https://api.carapp.example/car/car/account/reg", map, new RequestCallBack<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo info) {
                super.onSuccess(info);
                ToastUtils.showShort("注册成功");
                finish();
            }
        });
    }

    private void countDown() {
        // 2 * 60 * 1000 = 120000 ms, two minutes, ticking once every 1000 ms.
        long total = 2 * 60 * 1000;
        long interval = 1000;

        // Each call builds a new timer and stores it in mTimer. onTick disables the button again
        // every second and shows whole seconds left, so with 119600 ms remaining the integer
        // division gives 119.
        mTimer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setEnabled(false);
                mGetCode.setText("已发送("+millisUntilFinished /1000+")");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button is re-enabled and relabelled so the user can
                // request another code.
                mGetCode.setEnabled(true);
                mGetCode.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls against the views of a destroyed
        // activity; the null check covers a screen closed before any code request completed.
        if(mTimer != null){
            mTimer.cancel();
        }
    }
}

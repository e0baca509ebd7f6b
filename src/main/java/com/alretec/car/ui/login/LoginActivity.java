/*
 * Shows the sign-in screen, where the user can toggle password visibility and an agreement
 * checkbox, open the two agreement pages in WebActivity, or go to RegisterActivity. Tapping the
 * login button runs login. It stops while the agreement is unticked, and otherwise posts the phone
 * and password through XUtils. On success it saves the returned UserInfo with SpUtils, sets the
 * account's app id as the JPush alias and closes the screen. The isAgree and mIsShowPassword flags
 * are the state shared between the click handlers and login.
 */
package com.alretec.car.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.alretec.car.R;
import com.alretec.car.WebActivity;
import com.alretec.car.http.RequestCallBack;
import com.alretec.car.http.XUtils;
import com.alretec.car.model.UserInfo;
import com.alretec.car.push.JPushHelper;
import com.alretec.car.util.SpUtils;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

public class LoginActivity extends AppCompatActivity {

    EditText phoneEt;
    private TextView registerButton;
    EditText passWordEt;
    FancyButton loginBt;
    ImageView mPasswordEye;

    private TextView mTitleTv;
    private ImageView mBack;
    private TextView mServiceAgreement;
    private TextView mPrivacyPolicy;
    private ImageView mSelectAgree;
    /**
     * Tracks whether the password field currently shows plain text; only the eye icon's listener
     * reads and flips it.
     */
    private Boolean mIsShowPassword = false;
    /**
     * Starts true, so a user who never taps the checkbox can log in; selectAgreeClick flips it and
     * login reads it.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        phoneEt = findViewById(R.id.phoneEt);
        registerButton = findViewById(R.id.tv_register);
        passWordEt = findViewById(R.id.passWordEt);
        loginBt = findViewById(R.id.loginBt);
        mTitleTv = findViewById(R.id.title_tv);
        mBack = findViewById(R.id.close);
        mPasswordEye = findViewById(R.id.iv_password_eye);
        mSelectAgree = findViewById(R.id.select_agree);
        mServiceAgreement = findViewById(R.id.service_agreement);
        mPrivacyPolicy = findViewById(R.id.privacy_policy);

        mTitleTv.setText("登录");
        loginBt.setOnClickListener(v -> login());
        registerButton.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        mBack.setOnClickListener(v -> finish());
        mSelectAgree.setOnClickListener(v -> selectAgreeClick());
        // Each agreement link passes its page address to WebActivity under the "url" key of the
        // extras bundle.
        mServiceAgreement.setOnClickListener(v ->{
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", "http://agreement.carapp.example/agreement.html");
            intent.putExtras(bundle);

            startActivity(intent);
        });

        mPrivacyPolicy.setOnClickListener(v ->{
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", "http://agreement.carapp.example/regagr.html");
            intent.putExtras(bundle);

            startActivity(intent);
        });

        // Swapping the transformation method can move the cursor, so each branch puts the
        // selection back at the end of the current text before flipping the flag.
        mPasswordEye.setOnClickListener(v -> {
            if(!mIsShowPassword){
                mPasswordEye.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                passWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passWordEt.setSelection(passWordEt.getText().toString().length());
                mIsShowPassword = !mIsShowPassword;
            }else{
                mPasswordEye.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                passWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passWordEt.setSelection(passWordEt.getText().toString().length());
                mIsShowPassword = !mIsShowPassword;
            }
        });
        // Status bar setup runs after the views are bound: content stays clear of the system
        // windows, with a white bar background and dark status icons.
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The image is picked from the value before the flip: while isAgree is true, a tap shows the
     * white square and the flag becomes false, and the next tap does the reverse.
     */
    public void selectAgreeClick() {
        mSelectAgree.setImageResource(isAgree ? R.drawable.select_square_white : R.drawable.select_square);
        isAgree = !isAgree;
    }

    private void login() {
        // The agreement flag is the only precondition checked here; the fields are sent as typed,
        // including empty strings.
        if (!isAgree) {
            ToastUtils.showShort("请勾选协议");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phoneEt.getText().toString());
        map.put("password", passWordEt.getText().toString());

        // Only success is overridden here; any failure goes to RequestCallBack's own handling.
        XUtils.post("https://api.carapp.example/car/car/account/login", map, new RequestCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                super.onSuccess(info);
                // The user info is stored and the JPush alias is set before finish() closes the
                // screen; the alias is read from info.getData().getAppId(), so a successful
                // response is expected to carry a data object.
                SpUtils.setUserInfo(info);

                JPushHelper.getInstance().setAlias(getBaseContext(), info.getData().getAppId());
                finish();
            }
        });
    }

}

/*
 * Waits for the login button, then checks the trimmed phone against a mainland mobile pattern
 * before anything else happens. A well-formed number and the trimmed code go to the sign-in
 * service. Its callback stores the returned user id in AppConfig, confirms and closes the screen.
 */
package com.fenvorix.zjz.login_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;

import java.util.regex.Pattern;

import config.AppConfig;
import signin.PhoneSignIn;

/**
 * Sign-in by phone number and code. A well-formed mainland mobile number is signed in through the
 * sign-in service; the user (id = the number) is kept in AppConfig and the screen closes.
 */
public class LoginByPhoneActivity extends BaseActivity {
    /**
     * Eleven digits in all: a 1, then 3 to 9, then nine more digits, so 13812345678 passes and
     * 12345678901 fails on its second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    EditText phoneEdit;
    EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.btn_login).setOnClickListener(this::onLoginClick);
    }

    private void onLoginClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // A bad number stops here with a prompt, and the sign-in service is never called.
        if (!PHONE.matcher(phone).matches()) {
            showToast("请输入正确的手机号");
            return;
        }
        // The code is trimmed but not checked here; only the phone number is validated before the
        // call.
        PhoneSignIn.signIn(phone, codeEdit.getText().toString().trim(), userId -> {
            AppConfig.getInstance().setUserId(userId);
            showToast("登录成功");
            finish();
        });
    }
}

/*
 * Shows two QQ contacts and an email taken from the application's service info. Tapping a QQ row
 * opens a chat with that number, and the copy button puts the email on the clipboard.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.base.BaseActivity;

/**
 * 联系客服
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    TextView qq1Text;
    TextView qq2Text;
    TextView emailText;

    public CustomerServiceActivity() {
    }

    /**
     * Any failure getting the clipboard or setting the clip is caught and shown as a failed-copy
     * toast.
     */
    private void copyEmail() {
        try {
            ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("contact_email", this.emailText.getText().toString().trim());
            cm.setPrimaryClip(clipData);
            this.showToast("复制完成");
        } catch (Exception e) {
            this.showToast("复制失败请重试~");
        }

    }

    /**
     * The number is appended to a chat URI. If no installed app handles it, startActivity throws,
     * and the catch shows a toast asking for the app to be installed.
     */
    private void openQqChat(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast("您还没有安装QQ，请先安装软件");
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq1Layout:
                // The number comes from the shown text, trimmed, so it is whatever the service
                // info or the layout put there.
                this.openQqChat(this.qq1Text.getText().toString().trim());
                break;
            case R.id.qq2Layout:
                this.openQqChat(this.qq2Text.getText().toString().trim());
                break;
            case R.id.copy:
                this.copyEmail();
                break;
        }
    }

    /**
     * Binds the views and fills in the service contacts.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        this.qq1Text = this.findViewById(R.id.qq1);
        this.qq2Text = this.findViewById(R.id.qq2);
        this.emailText = this.findViewById(R.id.email);
        // Without service info, the three texts keep the values from the layout.
        if (MyApplication.getInstance().getServiceInfo() != null) {
            this.qq1Text.setText(MyApplication.getInstance().getServiceInfo().getQq1());
            this.qq2Text.setText(MyApplication.getInstance().getServiceInfo().getQq2());
            this.emailText.setText(MyApplication.getInstance().getServiceInfo().getEmail());
        }
        this.findViewById(R.id.qq1Layout).setOnClickListener(this);
        this.findViewById(R.id.qq2Layout).setOnClickListener(this);
        this.findViewById(R.id.copy).setOnClickListener(this);
    }
}

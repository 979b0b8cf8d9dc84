/*
 * Resets a forgotten password using a phone number, a verification code and a new password. The
 * code button validates the phone, requests a code through HttpManager and, on success, starts a
 * two-minute countdown on that button. The confirm button checks phone, password and code in that
 * order, stops at the first failing check with a toast, and then sends the request. A successful
 * reset stores the returned User through SharedPreferencesManager, returns RESULT_OK to the caller
 * that started this screen with goActivity's request code, and closes. The shared loading dialog
 * is shown before each request and handed to HttpManager.enqueue.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.custom.MyCount;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.EncryptUtils;
import com.valnotro.ebook.utils.StringUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ForgetActivity extends BaseNormalViewActivity<ForgetActivity> {
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etSecurityCode)
    EditText etSecurityCode;
    @BindView(R.id.tvSecurityCode)
    TextView tvSecurityCode;
    @BindView(R.id.etPassWord)
    EditText etPassWord;

    private MyCount myCount;

    /**
     * Started for a result so the caller learns through RESULT_OK that the reset succeeded.
     */
    public static void goActivity(Activity fromActivity, int request) {
        Intent intent = new Intent(fromActivity, ForgetActivity.class);
        fromActivity.startActivityForResult(intent, request);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "\u5fd8\u8bb0\u5bc6\u7801");
    }

    @Override
    protected void initData() {
    }

    /**
     * Both controls share one handler, which dispatches on the clicked view's id.
     */
    @OnClick({R.id.tvSecurityCode, R.id.btnSure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSecurityCode:
                securityCode();
                break;
            case R.id.btnSure:
                sure();
                break;
        }
    }

    /**
     * Example: a valid phone with a password that fails StringUtils.isPassword shows that toast
     * and stops, so the code field is never checked and no request is made.
     */
    private void sure() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassWord.getText().toString().trim();
        String securityCode = etSecurityCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ViewManager.toast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        } else if (!StringUtils.isMobile(phone)) {
            ViewManager.toast("\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u683c\u5f0f\u6709\u8bef");
        } else if (TextUtils.isEmpty(password)) {
            ViewManager.toast("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
        } else if (!StringUtils.isPassword(password)) {
            ViewManager.toast("\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6-16\u4f4d\u4e14\u4e3a\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u5408");
        } else if (TextUtils.isEmpty(securityCode)) {
            ViewManager.toast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else {
            loading.show();
            // The password is sent as its EncryptUtils.encryptMD5ToString form, not as typed.
            Call<User> call = HttpManager.getCallGsonEmpty().forget(new User(phone, EncryptUtils.encryptMD5ToString(password), securityCode));
            HttpManager.enqueue(null, call, new HttpManager.CallBack<User>() {
                @Override
                public void onSuccess(User result) {
                    ViewManager.toast("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                    SharedPreferencesManager.setUser(mContext, result);
                    // Hands the launching intent back as the result data, so the caller receives
                    // no extra fields from here.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void onFailure() {
                }
            }, loading);
        }
    }

    private void securityCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ViewManager.toast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        } else if (!StringUtils.isMobile(phone)) {
            ViewManager.toast("\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u683c\u5f0f\u6709\u8bef");
        } else {
            loading.show();
            Call<ResponseBody> call = HttpManager.getCallGsonEmpty().getCode(phone, 0);
            HttpManager.enqueue(null, call, new HttpManager.CallBack<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // A new countdown of 120000 ms with 1000 ms ticks, two minutes in all, drives
                    // tvSecurityCode.
                    myCount = new MyCount(mContext, tvSecurityCode, 120000L, 1000);
                    myCount.start();
                }

                @Override
                public void onFailure() {
                }
            }, loading);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating tvSecurityCode after the screen is
        // destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
    }
}

/*
 * Registers an account with a phone number, a password and a security code requested from the
 * server for that phone. securityCode checks the phone, asks for a code, and on success starts a
 * MyCount on the code button. signUp validates every field, sends the MD5 of the password, saves
 * the returned user and finishes with RESULT_OK so the calling sign-in screen closes too.
 * onDestroy cancels the counter if one was started.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.EncryptUtils;
import com.valnotro.ebook.utils.StringUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SignUpActivity extends BaseNormalViewActivity<SignUpActivity> {

    @BindView(R.id.etPhone)
    EditText etPhone; //手机号
    @BindView(R.id.etPassWord)
    EditText etPassWord; //密码
    @BindView(R.id.etSecurityCode)
    EditText etSecurityCode; //验证码
    @BindView(R.id.tvSecurityCode)
    TextView tvSecurityCode; //获取验证码
    @BindView(R.id.tvUserAgreement)
    TextView tvUserAgreement; //用户协议

    /**
     * Started for a result so the caller gets RESULT_OK after sign-up; request comes back as the
     * request code.
     */
    public static void goActivity(Activity fromActivity, int request) {
        Intent intent = new Intent(fromActivity, SignUpActivity.class);
        fromActivity.startActivityForResult(intent, request);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary_light, "注册");
        // Underlines the agreement link; tapping it opens APIManager.PAGE_AGREEMENT in
        // WebViewActivity, which titles the page by that exact URL.
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tvSecurityCode, R.id.tvUserAgreement, R.id.tvSignUp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSecurityCode: //获取验证码
                securityCode();
                break;
            case R.id.tvUserAgreement: //用户协议
                WebViewActivity.goActivity(mActivity, APIManager.PAGE_AGREEMENT);
                break;
            case R.id.tvSignUp: //注册
                signUp();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void signUp() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassWord.getText().toString().trim();
        String securityCode = etSecurityCode.getText().toString().trim();
        // Checks stop at the first failure in this order: empty phone, phone format, empty
        // password, StringUtils.isPassword, empty code. The code itself is only checked for
        // emptiness and then sent.
        if (TextUtils.isEmpty(phone)) {
            ViewManager.toast("请输入手机号");
        } else if (!StringUtils.isMobile(phone)) {
            ViewManager.toast("您输入的手机号格式有误");
        } else if (TextUtils.isEmpty(password)) {
            ViewManager.toast("请输入密码");
        } else if (!StringUtils.isPassword(password)) {
            ViewManager.toast("密码的长度为6-16位且为数字和字母组合");
        } else if (TextUtils.isEmpty(securityCode)) {
            ViewManager.toast("请输入验证码");
        } else {
            loading.show();
            Call<User> call = HttpManager.getCallGsonEmpty().signUp(new User(phone,
                    EncryptUtils.encryptMD5ToString(password), securityCode));
            HttpManager.enqueue(null, call, new HttpManager.CallBack<User>() {
                @Override
                public void onSuccess(User result) {
                    // 保存用户信息到sp
                    SharedPreferencesManager.setUser(mContext, result);
                    // The incoming intent is returned unchanged as result data; SignInActivity
                    // looks only at the result code and the request code.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void onFailure() {

                }
            }, loading);
        }
    }

    @SuppressWarnings("unchecked")
    private void securityCode() {
        String phone = etPhone.getText().toString().trim();
        // Only the phone is checked before asking for a code, so a code can be requested before a
        // password is typed.
        if (TextUtils.isEmpty(phone)) {
            ViewManager.toast("请输入手机号");
        } else if (!StringUtils.isMobile(phone)) {
            ViewManager.toast("您输入的手机号格式有误");
        } else {
            loading.show();
            Call<ResponseBody> call = HttpManager.getCallGsonEmpty().getCode(phone, 0);
            HttpManager.enqueue(null, call, new HttpManager.CallBack<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // The counter is created only after the request succeeds, on tvSecurityCode
                    // with 120000 and 1000. The field keeps it so onDestroy can cancel it.
                    myCount = new MyCount(mContext, tvSecurityCode, 120000, 1000);
                    myCount.start();
                }

                @Override
                public void onFailure() {

                }
            }, loading);
        }
    }

    private MyCount myCount;

    /**
     * myCount stays null until a code request has succeeded, hence the null check.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (myCount != null) {
            myCount.cancel();
        }
    }
}

/*
 * Signs a user in by phone and password. The sign-up and forgot-password links open their screens
 * for a result, and the sign-in link validates the fields and sends the request. A successful
 * sign-in stores the returned user and closes the screen. A successful sign-up or reset, reported
 * through onActivityResult, closes it as well.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.EncryptUtils;
import com.valnotro.ebook.utils.StringUtils;

import retrofit2.Call;

public class SignInActivity extends BaseNormalViewActivity<SignInActivity> {
    
    /**
     * Request codes passed to SignUpActivity and ForgetActivity; onActivityResult switches on
     * them.
     */
    private static final int SIGN_UP = 1; // 注册
    private static final int FORGET = 2; // 忘记密码
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPassword)
    EditText etPassword;
    
    public static void goActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SignInActivity.class);
        fromActivity.startActivity(intent);
    }
    
    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_sign_in;
    }
    
    @Override
    protected void initView() {
        initTopView(R.color.color_primary_light, "登录");
    }
    
    @Override
    protected void initData() {
        
    }
    
    @OnClick({R.id.tvSignUp, R.id.tvForget, R.id.tvSignIn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSignUp:
                SignUpActivity.goActivity(mActivity, SIGN_UP);
                break;
            case R.id.tvForget:
                ForgetActivity.goActivity(mActivity, FORGET);
                break;
            case R.id.tvSignIn:
                signIn();
                break;
            default:
                break;
        }
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; backing out of either child leaves the sign-in form
        // open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SIGN_UP://注册成功
                    finish();
                    break;
                case FORGET://重设密码成功
                    finish();
                    break;
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void signIn() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Checks stop at the first failure, each with its own toast, in this order: empty phone,
        // phone format, empty password. Trimming means surrounding spaces never count.
        if (TextUtils.isEmpty(phone)) {
            ViewManager.toast("请输入手机号");
        } else if (!StringUtils.isMobile(phone)) {
            ViewManager.toast("您输入的手机号格式有误");
        } else if (TextUtils.isEmpty(password)) {
            ViewManager.toast("请输入密码");
        } else {
            loading.show();
            // Only the MD5 string of the trimmed password is sent, together with the phone.
            Call<User> call = HttpManager.getCallGsonEmpty().signIn(new User(phone, EncryptUtils.encryptMD5ToString(password)));
            HttpManager.enqueue(null, call, new HttpManager.CallBack<User>() {
                @Override
                public void onSuccess(User result) {
                    // The returned User replaces the stored one, which HomeActivity reads to
                    // decide whether someone is signed in.
                    SharedPreferencesManager.setUser(mContext, result);
                    finish();
                }
    
                @Override
                public void onFailure() {
                
                }
            }, loading);
        }
    }
}

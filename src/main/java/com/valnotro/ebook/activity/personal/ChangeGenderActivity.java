/*
 * Lets the user pick a gender by tapping male or female. The choice is sent right away as a
 * multipart update whose only filled part is the gender. On success, the returned user is stored
 * locally with the stored token and the screen closes.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;

import retrofit2.Call;

/**
 * 修改性别
 */
public class ChangeGenderActivity extends BaseNormalViewActivity<ChangeGenderActivity> {
    @BindView(R.id.tvMale)
    TextView tvMale;
    @BindView(R.id.tvFemale)
    TextView tvFemale;

    /**
     * Locally stored user, loaded in initData; its token is copied onto the server's reply before
     * that reply is saved.
     */
    private User cUser;


    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, ChangeGenderActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_change_gender;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary,"性别");
    }

    @Override
    protected void initData() {
        cUser = SharedPreferencesManager.getUser(mContext);
    }

    @OnClick({R.id.tvMale, R.id.tvFemale})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMale:
                // The tapped option maps to 1 for male or 2 for female, and the number is sent as
                // text, for example "2" for female.
                save(1);
                break;
            case R.id.tvFemale:
                save(2);
                break;
        }
    }

    /**
     * 保存
     */
    private void save(int gender) {
        loading.show();
        Call<User> call = HttpManager.getCallGsonEmpty().
                updateUser(mUser.getUserToken(), null,
                        HttpManager.stringToMultipartBodyPart("gender",String.valueOf(gender)),null);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<User>() {
            @Override
            public void onSuccess(User result) {
                loading.dismiss();
                // The stored token overwrites the reply's, so the saved record carries the stored
                // token whatever the reply contains.
                result.setUserToken(cUser.getUserToken());
                SharedPreferencesManager.setUser(mContext,result);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure the screen stays open, so the user can tap again.
                loading.dismiss();
            }
        });
    }
}

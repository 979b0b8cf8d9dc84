/*
 * Shows the stored user's name, gender and phone, and opens the name and gender editors when their
 * rows are tapped. The values are read from SharedPreferencesManager in onResume rather than once
 * in initData, so edits saved by the editor screens appear when the user comes back.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.SharedPreferencesManager;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseNormalViewActivity<PersonalInfoActivity> {

    public static void goActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PersonalInfoActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "个人信息");
    }

    @Override
    protected void initData() {
    }

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvGender)
    TextView tvGender;

    @OnClick({R.id.llName, R.id.llGender, R.id.llPhone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llName: // 修改姓名
                ChangeNameActivity.goActivity(mActivity);
                break;
            case R.id.llGender: // 修改性别
                ChangeGenderActivity.goActivity(mActivity);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新恢复此页面时,从本地保存的用户里重新获取name和gender
        User cUser = SharedPreferencesManager.getUser(mContext);
        // An empty name leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(cUser.getName())){
            tvName.setText(cUser.getName());
        }
        // Gender 0 leaves the text as it is; 1 shows "男" and any other value shows "女", so an
        // unexpected code such as 3 also reads as "女".
        if(cUser.getGender() != 0) {
            tvGender.setText(cUser.getGender() == 1 ? "男" : "女");
        }
        tvPhone.setText(cUser.getMobilePhone());
    }
}

/*
 * Edits the user's nickname. The field is prefilled from the locally stored user, the clear icon
 * empties it, and the right-hand top-bar button saves. Saving trims the text and rejects an empty
 * result with a toast. Otherwise it sends a multipart update whose only filled part is the name;
 * on success the returned user is stored with the local token and the screen closes.
 */
package com.valnotro.ebook.activity.personal;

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
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;

import retrofit2.Call;

/**
 * 修改昵称
 */
public class ChangeNameActivity extends BaseNormalViewActivity<ChangeNameActivity> {
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvRight)
    TextView tvRight;

    private User cUser;

    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, ChangeNameActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_change_name;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "昵称");
        // The right-hand top-bar button is made visible because it is the save control here.
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        cUser = SharedPreferencesManager.getUser(mContext);
        // Relies on a stored user being present; cUser is used again later to restore the token on
        // the saved result.
        etName.setText(cUser.getName());
    }

    @OnClick({R.id.ivClean, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClean:
                etName.setText("");
                break;
            case R.id.tvRight:
                save();
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        String name = etName.getText().toString().trim();
        // Trimming first means input made only of spaces counts as empty; for example, "   "
        // becomes "" and triggers the toast.
        if (TextUtils.isEmpty(name)) {
            ViewManager.toast("请输入昵称");
        } else {
            loading.show();
            Call<User> call = HttpManager.getCallGsonEmpty().
                    updateUser(mUser.getUserToken(), HttpManager.stringToMultipartBodyPart("name", name),
                            null, null);
            HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<User>() {
                @Override
                public void onSuccess(User result) {
                    loading.dismiss();
                    // The token is taken from the stored user, not from the reply, before the
                    // result replaces the stored record.
                    result.setUserToken(cUser.getUserToken());
                    SharedPreferencesManager.setUser(mContext, result);
                    finish();
                }

                @Override
                public void onFailure() {
                    loading.dismiss();
                }
            });
        }
    }
}

/*
 * Settings screen that shows the app version and the cache directory size, opens the about page,
 * starts an update check through UpdateApp, and clears the cache after a confirmation. The cache
 * size is computed once in initData and computed again after clearing.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.WebViewActivity;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.download.UpdateApp;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.FileUtils;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseNormalViewActivity<SystemSettingActivity> {

    public static void goActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SystemSettingActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "系统设置");
    }

    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvCache)
    TextView tvCache;

    @Override
    protected void initData() {
        // version
        tvVersion.setText(String.format("当前版本：v%s", AppUtils.getAppInfo(mContext).getVersionName()));
        // cache
        tvCache.setText(FileUtils.getDicSize(AppUtils.getCacheDir()));
    }

    @OnClick({R.id.tvAbout, R.id.llCache, R.id.btnCheck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAbout:
                WebViewActivity.goActivity(mActivity, APIManager.PAGE_ABOUT);
                break;
            case R.id.llCache: // 清除缓存
                clearCache();
                break;
            case R.id.btnCheck: // 检查更新
                UpdateApp.getInstance().init(mActivity, true);
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Clearing runs only when the listener passed to showAlert is invoked, so the cache stays
        // intact unless the dialog triggers it.
        ViewManager.showAlert(mActivity, "确定清除缓存？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.clearCacheDir();
                // The size is read again after clearing so the label shows what remains rather
                // than the old value.
                tvCache.setText(FileUtils.getDicSize(AppUtils.getCacheDir()));
            }
        });
    }
}

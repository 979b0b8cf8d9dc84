/*
 * Confirms a completed payment and offers three exits: home, bookshelf or back. It is started for
 * a result. Both the top back button and the hardware back key set RESULT_OK before finishing, and
 * OrderPayActivity relays that result so OrderActivity closes too. The home and bookshelf buttons
 * open HomeActivity with the matching constant and set no result.
 */
package com.valnotro.ebook.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.base.BaseNormalViewActivity;

/**
 * Function: 支付成功页面
 */
public class PaySuccessActivity extends BaseNormalViewActivity<PaySuccessActivity> {

    public static void goActivity(Activity from, int requestCode) {
        Intent intent = new Intent(from, PaySuccessActivity.class);
        // Started for a result so that OrderPayActivity finishes when this screen returns
        // RESULT_OK.
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "支付成功");
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tvHome, R.id.tvBookshelf, R.id.ivTopBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvHome:
                // Opens HomeActivity without finishing this screen or setting a result.
                HomeActivity.goActivity(mActivity, HomeActivity.HOME, null);
                break;
            case R.id.tvBookshelf:
                HomeActivity.goActivity(mActivity, HomeActivity.BOOKSHELF, null);
                break;
            case R.id.ivTopBack:
                // Same path as the hardware back key below, so both exits close the checkout
                // screens beneath.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, getIntent());
            finish();
            // Consumes the key, so the default back handling does not finish the activity a second
            // time.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

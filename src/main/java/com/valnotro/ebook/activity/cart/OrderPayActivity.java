/*
 * Lets the user pay an Order created earlier through BeeCloudManager, using Alipay or WeChat. It
 * is started for a result. Each of its three exits sets RESULT_OK before finishing, which makes
 * OrderActivity finish too: the top back button, the hardware back key, and a RESULT_OK from
 * PaySuccessActivity. BeeCloudManager is set up in initView and cleared in onDestroy. bcCallback
 * receives the outcome: success opens PaySuccessActivity for a result, while cancel and failure
 * show a toast posted to the app handler.
 */
package com.valnotro.ebook.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Order;
import com.valnotro.ebook.manager.BeeCloudManager;
import com.valnotro.ebook.manager.ViewManager;

/**
 * Function: 结算-选择支付方式
 */
public class OrderPayActivity extends BaseNormalViewActivity<OrderPayActivity> {

    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.rbAlipay)
    RadioButton rbAlipay;
    @BindView(R.id.rbWechat)
    RadioButton rbWechat;

    private Order order;
    /**
     * Request code for PaySuccessActivity. onActivityResult checks only the result code.
     */
    private final int PAY_SUCCESS = 1;

    public static void goActivity(Activity from, Order order, int requestCode) {
        Intent intent = new Intent(from, OrderPayActivity.class);
        intent.putExtra("order", order);
        // Started for a result so that OrderActivity learns when this screen closes.
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "选择付款方式");

        BeeCloudManager.initAtActivity(mActivity);
    }

    @Override
    protected void initData() {
        order = (Order) getIntent().getSerializableExtra("order");
        // Shows the total from the server Order with two decimals.
        tvTotalPrice.setText(String.format("￥%.2f", order.getTotal()));
    }

    @OnClick({R.id.tvPay, R.id.ivTopBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                pay();
                break;
            case R.id.ivTopBack:
                // Returns the launching Intent with RESULT_OK, which makes OrderActivity finish as
                // well.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    private void pay() {
        // Any state other than Alipay checked goes to WeChat, including neither button being
        // checked.
        if (rbAlipay.isChecked()) {
            BeeCloudManager.payAliPay(mActivity, "支付宝支付", order, bcCallback, loading);
        } else {
            BeeCloudManager.payWeChat(mActivity, "微信支付", order, bcCallback,loading);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not also run.
            setResult(RESULT_OK, getIntent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            // Runs first for every result string, including ones the switch does not match.
            loading.dismiss();

            // UI相关操作需要放在主线程运行
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            // Only these three strings are handled. Any other result leaves the screen as it is.
            switch (bcPayResult.getResult()) {
                case "SUCCESS":
                    // Called straight from the callback, while the toasts below are posted through
                    // the app handler.
                    PaySuccessActivity.goActivity(mActivity, PAY_SUCCESS);
                    break;
                case "CANCEL":
                    MyApp.get().getHandler().post(new Runnable() {
                        public void run() {
                            ViewManager.toast("取消支付");
                        }
                    });
                    break;
                case "FAIL":
                    MyApp.get().getHandler().post(new Runnable() {
                        public void run() {
                            ViewManager.toast("支付失败");
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initAtActivity in initView.
        BeeCloudManager.clearAtActivity();
    }
}

/*
 * Wraps the BeeCloud payment SDK. initApp chooses sandbox or live mode together with the matching
 * secret, and initAtActivity and clearAtActivity register and release WeChat payment around an
 * Activity. payWeChat and payAliPay send an order's total and number to the SDK asynchronously and
 * report the result through the BCCallback the caller passes in. The WeChat path depends on
 * initAtActivity having registered the WeChat app id first.
 */
package com.valnotro.ebook.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;

import com.valnotro.ebook.domain.Order;

import java.math.BigDecimal;

public class BeeCloudManager {

    /**
     * The same app id is used in both modes; only the secret differs between sandbox and live.
     */
    public static final String APP_ID = "YOUR_BEECLOUD_APP_ID";
    public static final String APP_SECRET_TEST = "YOUR_BEECLOUD_TEST_SECRET";
    public static final String APP_SECRET_RELEASE = "YOUR_BEECLOUD_RELEASE_SECRET";
    public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";

    /**
     * BeeCloud
     * setSandbox true 表示测试环境
     * setSandbox false 表示为正式环境
     * @param isTest true为测试模式，false为正式模式
     */
    public static void initApp(boolean isTest) {
        // The sandbox flag and the secret come from the same argument, so each call pairs the test
        // secret with sandbox mode and the release secret with live mode.
        BeeCloud.setSandbox(isTest);
        if (isTest) {
            BeeCloud.setAppIdAndSecret(APP_ID, APP_SECRET_TEST);
        } else {
            BeeCloud.setAppIdAndSecret(APP_ID, APP_SECRET_RELEASE);
        }
    }

    /**
     * 微信支付初始化，需要传入Activity
     * @param activity Activity
     */
    public static void initAtActivity(Activity activity) {
        String resultInfo = BCPay.initWechatPay(activity, WECHAT_ID);

        // Any non-null result is treated as failure, and its text is replaced by a fixed toast.
        if (resultInfo != null){
            ViewManager.toast("微信支付初始化失败");
        }
    }

    /**
     * 清理
     */
    public static void clearAtActivity() {
        // Releases what the SDK holds for the current Activity, then detaches WeChat, reversing
        // initAtActivity.
        BCPay.clear();
        BCPay.detachWechat();
    }


    /**
     * 微信支付
     * @param context Context
     * @param title     订单名称
     * @param order Order
     * @param bcCallback 支付结果回调
     * @param loading ProgressDialog
     */
    public static void payWeChat(Context context, String title, Order order,
                                 BCCallback bcCallback, ProgressDialog loading) {
        loading.show();
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()){
            // The total is turned into an int in hundredths; intValue truncates, so 19.90 gives
            // 1990 and 12.345 gives 1234. The order number is passed as the bill number.
            BCPay.getInstance(context).reqWXPaymentAsync(title,
                    order.getTotal().multiply(new BigDecimal(100)).intValue(),
                    order.getNumber(), null, bcCallback);
        } else {
            // No request was sent, so no callback will come to close the dialog; it is closed here
            // instead.
            loading.dismiss();
            ViewManager.toast("您尚未安装微信或者安装的微信版本不支持");
        }
    }

    /**
     * 支付宝支付接口
     * @param context Context
     * @param title     订单名称
     * @param order Order
     * @param bcCallback 支付结果回调
     * @param loading ProgressDialog
     */
    public static void payAliPay(Context context, String title, Order order,
                                 BCCallback bcCallback, ProgressDialog loading) {
        loading.show();
        // No installed-app check is made here, unlike the WeChat path. The dialog stays open, so
        // the BCCallback passed in has to dismiss it.
        BCPay.getInstance(context).reqAliPaymentAsync(title,
                order.getTotal().multiply(new BigDecimal(100)).intValue(),
                order.getNumber(), null, bcCallback);
    }

}

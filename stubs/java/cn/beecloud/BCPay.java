package cn.beecloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

/**
 * Stand-in for the BeeCloud payment SDK (billing service, not rebuilt): every payment request
 * answers "FAIL" (unpaid) through its callback, later on the main thread. No WeChat app is
 * installed here. Only a test may change an answer, with setNextResultForTest.
 */
public class BCPay {

    private static String nextResult;

    private BCPay() {
    }

    /** For tests only: the next payment request answers with this result, later ones "FAIL" again. */
    public static void setNextResultForTest(String result) {
        nextResult = result;
    }

    public static BCPay getInstance(Context context) {
        return new BCPay();
    }

    /** @return null: initialised (an error text otherwise) */
    public static String initWechatPay(Activity activity, String wechatAppId) {
        return null;
    }

    public static void clear() {
    }

    public static void detachWechat() {
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    private static void answer(final BCCallback callback) {
        final BCPayResult payResult = new BCPayResult(nextResult != null ? nextResult : "FAIL");
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(payResult);
            }
        });
    }
}

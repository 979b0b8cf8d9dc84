package com.valnotro.ebook.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.valnotro.ebook.base.MyApp;

public class ViewManager {

    /**
     * Uses the app context, so it needs no screen; call it on the main thread.
     */
    public static void toast(String message) {
        Toast.makeText(MyApp.get(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the dialog unshown; callers show it themselves.
     */
    public static ProgressDialog createLoading(Context context) {
        ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("加载中...");
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }

    /**
     * 确认框：确定执行onConfirm，取消只关闭
     */
    public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }
}

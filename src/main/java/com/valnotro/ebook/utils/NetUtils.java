package com.valnotro.ebook.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.manager.ViewManager;

public class NetUtils {

    /**
     * Network check run on every screen start: tells the user when there is no connection.
     */
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available) {
            ViewManager.toast("网络不可用，请检查网络设置");
        }
        return available;
    }
}

package com.valnotro.ebook.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "ebook";

    // Log.d refuses a null message; callers may log a null scan result.
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

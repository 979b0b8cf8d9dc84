/*
 * Sets fullscreen and forced-landscape on an AppCompatActivity's window and orientation.
 */
package com.valnotro.ebook.utils;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 全屏，隐藏状态栏（在 setContentView 之前调用）
     */
    public static void hideStatusBar(AppCompatActivity activity) {
        // Passing FLAG_FULLSCREEN as both value and mask turns on only that flag and leaves other
        // window flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 横屏
     */
    public static void requestLandscape(AppCompatActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}

package com.valnotro.ebook.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * Activity 公共操作
 */
public class ActivityUtils {

    /**
     * Runs before super.onCreate: window features must be requested before the content exists.
     * Content transitions let an activity close with finish(activity, true).
     */
    public static void initSuperCreate(AppCompatActivity activity) {
        activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    /**
     * @param isTransition true 时等共享元素/退出动画结束后关闭
     */
    public static void finish(Activity activity, boolean isTransition) {
        if (isTransition) {
            ActivityCompat.finishAfterTransition(activity);
        } else {
            activity.finish();
        }
    }
}

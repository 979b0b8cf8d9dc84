/*
 * Opens the system share sheet for a piece of plain text.
 */
package com.valnotro.ebook.utils;

import android.app.Activity;
import android.content.Intent;

public class PhoneUtils {

    /**
     * 分享文本
     */
    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system ask every time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}

package com.valnotro.ebook.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗
 */
public class PopUtils {

    /**
     * A focusable popup of the given size; the back key dismisses it.
     */
    public static PopupWindow createWindow(View view, int width, int height) {
        PopupWindow window = new PopupWindow(view, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return window;
    }

    /**
     * The parents passed in are inflated copies that are never attached, so they have no window
     * token. The popup is shown over the window of the activity that inflated them.
     */
    public static void show(PopupWindow window, View parent, int gravity, int x, int y) {
        View anchor = parent;
        if (parent.getContext() instanceof Activity) {
            anchor = ((Activity) parent.getContext()).getWindow().getDecorView();
        }
        window.showAtLocation(anchor, gravity, x, y);
    }

    public static void dismiss(PopupWindow window) {
        window.dismiss();
    }
}

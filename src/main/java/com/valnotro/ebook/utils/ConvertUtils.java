/*
 * Converts dp to whole pixels with the app's display density.
 */
package com.valnotro.ebook.utils;

import com.valnotro.ebook.base.MyApp;

public class ConvertUtils {

    public static int dp2px(float dp) {
        float density = MyApp.get().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds, e.g. 3dp at density 1.5 gives 4.5 + 0.5 → 5.
        return (int) (dp * density + 0.5f);
    }
}

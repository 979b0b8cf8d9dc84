/*
 * Assembles a support-library AlertDialog from texts and two click listeners in one call.
 */
package com.valnotro.ebook.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    /**
     * Builds a two-button alert; the caller shows it.
     */
    public static AlertDialog createAlert(Context context, String title, String message,
                                          String positiveText, String negativeText,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        // A null listener still shows its button, and AlertDialog dismisses itself after any
        // button click, so listeners need not dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .create();
    }
}

/*
 * Static shorthands that show a toast, from either a literal string or a string resource id, in
 * short or long duration. Unlike ShowUtils.showToast, they do not switch to the main thread
 * themselves.
 */
package com.wd.cosplay.util;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

    public static void Short(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads treat the argument as a string resource id, not as a number to display.
     */
    public static void Short(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void Long(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void Long(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}

/*
 * Wraps Toast for short and long messages; call it from a thread with a Looper, normally the main
 * one.
 */
package com.cyrorel.domestic.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the SDK's pages. */
public class T {

    public static void shortShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

/*
 * Shows a short toast; call it on a thread with a Looper, normally the main thread.
 */
package com.cyrorel.cashier.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void shortShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

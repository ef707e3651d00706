/*
 * Static wrappers around android.util.Log that drop a message whose priority is below the public,
 * mutable LEVEL field.
 */
package com.cyrorel.utils;

import android.util.Log;

/**
 * Log output above a level: LEVEL takes android.util.Log priorities (1 lets everything through,
 * 6 only errors).
 */
public class LogUtil {

    /**
     * The default is ERROR, so d and i stay silent. For example, LEVEL = Log.DEBUG (3) lets d, i
     * and e all through.
     */
    public static int LEVEL = Log.ERROR;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}

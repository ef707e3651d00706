/*
 * Passes the tag and message unchanged to Android's Log at debug or warning level.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

public class LogTool {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

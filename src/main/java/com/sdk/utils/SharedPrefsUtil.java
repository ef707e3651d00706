/*
 * Reads and writes single booleans in the private preferences file named after the package.
 * putValue uses apply, so the write reaches disk asynchronously, while reads in the same process
 * see it at once.
 */
package com.sdk.utils;

import android.content.Context;

/** Flags kept in the preferences file named after the package. */
public class SharedPrefsUtil {

    public static boolean getValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

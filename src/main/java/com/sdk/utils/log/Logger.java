/*
 * Each method formats its varargs with join and forwards the result to the matching
 * android.util.Log level. The Throwable overload passes the exception on, so Log prints its stack
 * trace.
 */
package com.sdk.utils.log;

import android.util.Log;

/**
 * Logs through android.util.Log under the owning class's simple name; the arguments are joined
 * with spaces.
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(Object... args) {
        Log.d(tag, join(args));
    }

    public void error(Object... args) {
        Log.e(tag, join(args));
    }

    public void error(Throwable e, Object... args) {
        Log.e(tag, join(args), e);
    }

    /**
     * Uses StringBuilder.append, so a null argument prints as "null": ("upload skipped:", null,
     * "a.log") gives "upload skipped: null a.log".
     */
    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}

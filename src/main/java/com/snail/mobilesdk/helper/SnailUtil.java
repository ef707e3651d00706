/*
 * Stand-in for the vendor mobile SDK's helper (the SDK itself cannot be had): the clipboard, and
 * the HTTP posting the SDK's collect, crash and upgrade parts share.
 */
package com.snail.mobilesdk.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnailUtil {
    private static final String TAG = "SnailUtil";
    /**
     * One daemon thread runs every queued task in turn, so posts keep their order and never keep
     * the process alive.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mobilesdk sender");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Holds the application context, not an activity, so the static reference does not hold on to
     * an activity.
     */
    private static Context sContext;

    /** The SDK keeps the application context of the first context it is given. */
    public static void init(Context context) {
        // The first non-null context wins; later calls from CrashLog and VersionUtil leave it as
        // it is.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Does nothing until init has stored a context.
     */
    public static void putPastPadString(String text) {
        if (sContext != null) {
            clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String pullPastPadString() {
        // Without init or without a clip, the result is the empty string instead of an exception.
        if (sContext == null || !clipboard().hasPrimaryClip()) {
            return "";
        }
        // Only the first item is read; coerceToText also turns a URI or intent item into text.
        CharSequence text = clipboard().getPrimaryClip().getItemAt(0).coerceToText(sContext);
        return text == null ? "" : text.toString();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) sContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** "k1=v1&k2=v2" from alternating keys and values, URL-encoded. */
    public static String form(Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        // Reads pairs two at a time and drops an odd trailing key. Keys are not encoded, values
        // are, and a null value becomes "null". Example: form("a", 1, "b", "x y") gives
        // "a=1&b=x+y".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /** POSTs body (GET when null) and gives the answer's text, or null when the request fails. */
    public static String request(String url, String contentType, byte[] body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after ten seconds, so a crash post waits at
            // most about twenty seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A null body leaves the connection on its default GET; VersionUtil relies on this by
            // passing null for both the type and the body.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status outside 200 to 299 counts as a failure: 302 / 100 is 3, so it gives null.
            if (conn.getResponseCode() / 100 != 2) {
                Log.w(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return bytes.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, url + " failed: " + e);
            return null;
        }
    }

    /** Posts a form in the background, in the order posted. */
    public static void postAsync(final String url, final String form) {
        // A null or empty address drops the form with a warning instead of queuing a request that
        // could not succeed.
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "no address to send " + form);
            return;
        }
        // Returns at once, and the answer's text is thrown away.
        SENDER.execute(() -> request(url, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Uses the same single thread as postAsync, so tasks and posts run one at a time in the order
     * they were submitted.
     */
    public static void runAsync(Runnable task) {
        SENDER.execute(task);
    }
}

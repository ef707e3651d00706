/*
 * Stand-in for the vendor mobile SDK's upgrade check: asks the given address for the latest
 * version ({"version": ..., "desc": ..., "url": ...}); when it is newer than the app's, offers it
 * in a dialog. The listener gets the description once the check (and the dialog) is over.
 */
package com.snail.mobilesdk.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.helper.SnailUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {

    /**
     * The query is built on the caller's thread, requested on SnailUtil's sender thread, then
     * handled on the main thread, where the dialog can be shown.
     */
    public static void checkNewVersion(final Context context, final String url, final CheckUpdateListener listener) {
        SnailUtil.init(context);
        final String current = currentVersion(context);
        final String query = url + (url.contains("?") ? "&" : "?") + SnailUtil.form("version", current,
                "package", context.getPackageName());
        SnailUtil.runAsync(() -> {
            // A null type and body make a GET; a failed request gives null.
            final String answer = SnailUtil.request(query, null, null);
            new Handler(Looper.getMainLooper()).post(() -> onAnswer(context, current, answer, listener));
        });
    }

    private static void onAnswer(final Context context, String current, String answer, final CheckUpdateListener listener) {
        final JSONObject json;
        try {
            // A failed request counts as an empty object: desc is empty and version falls back to
            // current, so the listener gets "" and no dialog appears.
            json = new JSONObject(answer == null ? "{}" : answer);
        } catch (JSONException e) {
            // An answer that is not JSON also ends the check with an empty description.
            listener.onCheckFinished("");
            return;
        }
        final String desc = json.optString("desc");
        // Only a strictly newer version shows the dialog. Example: 1.10 against 1.9 compares 10
        // with 9 and counts as newer.
        if (compare(json.optString("version", current), current) <= 0) {
            listener.onCheckFinished(desc);
            return;
        }
        // Cannot be cancelled, so the dialog closes only through a button, and each button calls
        // the listener once.
        new AlertDialog.Builder(context).setTitle("发现新版本 " + json.optString("version")).setMessage(desc)
                .setCancelable(false)
                .setPositiveButton("更新", (dialog, which) -> {
                    // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
                    // view.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    listener.onCheckFinished(desc);
                })
                .setNegativeButton("稍后", (dialog, which) -> listener.onCheckFinished(desc))
                .show();
    }

    /**
     * Any failure gives "0", so every server version above zero counts as newer.
     */
    private static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * A part that is not a number, such as "beta", counts as 0; trim allows spaces around a
     * number.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

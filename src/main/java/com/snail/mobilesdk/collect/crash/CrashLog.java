/*
 * Stand-in for the vendor mobile SDK's crash catcher: an uncaught throwable is appended to the
 * game's trace file and, unless debug, posted to the collect address as a "crash" event, before
 * the previous handler ends the process.
 */
package com.snail.mobilesdk.collect.crash;

import android.content.Context;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.helper.SnailUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class CrashLog {
    private static CatcherInfo sInfo;
    private static boolean sDebug;
    /**
     * Kept so that a repeat init can tell that its own handler is already the default.
     */
    private static Thread.UncaughtExceptionHandler sCatcher;

    /** Installs the catcher once per process; a later call only replaces what it reports. */
    public static void initExceptionCatcher(Context context, CatcherInfo info, boolean debug) {
        SnailUtil.init(context);
        sInfo = info;
        sDebug = debug;
        // Captured before the new handler is installed; the new handler calls it last, so whatever
        // it did before still happens after the report.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // When the default is already this catcher, only sInfo and sDebug change. The installed
        // handler reads them at crash time, so it reports the new values.
        if (previous != null && previous == sCatcher) {
            return;
        }
        sCatcher = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Read once, so one crash reports one info object even if init runs again
                // meanwhile.
                CatcherInfo info = sInfo;
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // The header holds the millisecond time and the current scene, followed by the
                // full stack trace.
                String report = System.currentTimeMillis() + " scene " + GameScene.getSceneId() + "\n" + trace;
                Log.e("CrashLog", report);
                // Appends, so earlier crashes stay in the file. Any failure, a null path included,
                // is only logged, so the post and the previous handler still run.
                try (FileWriter out = new FileWriter(info.gameFilePath, true)) {
                    out.write(report);
                } catch (IOException | RuntimeException ignored) {
                    Log.w("CrashLog", "cannot write " + info.gameFilePath);
                }
                // Debug mode or a missing collect address skips the post. The request blocks on
                // the crashing thread instead of going through SENDER, so it ends before the
                // previous handler runs.
                if (!sDebug && DataCollect.getUrl() != null) {
                    SnailUtil.request(DataCollect.getUrl(), "application/x-www-form-urlencoded", SnailUtil.form(
                            "event", "crash", "gameId", info.gameId, "channelName", info.channelName,
                            "channelId", info.channelId, "sceneId", GameScene.getSceneId(), "trace", trace)
                            .getBytes(StandardCharsets.UTF_8));
                }
                // Without a previous handler, nothing else runs after the report.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        };
        // Replaces the process-wide default for every thread.
        Thread.setDefaultUncaughtExceptionHandler(sCatcher);
    }
}

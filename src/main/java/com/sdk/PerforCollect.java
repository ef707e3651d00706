/*
 * Both public methods go through upload, which resolves the path and checks it on the caller's
 * thread. It then reads and posts the file inside the task handed to SnailUtil.runAsync, so
 * callers return before any file I/O. A missing URL, a null path or a non-file is only logged at
 * debug level, and read failures are logged as errors.
 */
package com.sdk;

import com.sdk.define.LogConfig;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.helper.SnailUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Uploads the game's log files to the addresses of config.ini: the updater's log to
 * [UpdateErrRep] upload_file, dump logs to [BreakPad] BreakPadURL. Each file is posted as it is
 * (at most its last maxFileSize bytes), named by the query parameter "file".
 */
public class PerforCollect {
    private static final Logger LOGGER = LoggerFactory.getLogger(PerforCollect.class);

    public static void uploadPackageSysLog(String path) {
        upload(PlatFromDefine.getLogConfig().getGameLogFile(), path, Integer.MAX_VALUE);
    }

    public static void uploadGoogleDumpLog(int maxFileSize, String pathStd, String pathGoogleCapture, String pathLogCat) {
        LogConfig config = PlatFromDefine.getLogConfig();
        for (String path : new String[]{pathStd, pathGoogleCapture, pathLogCat}) {
            upload(config.getGoogleDumpFile(), path, maxFileSize);
        }
    }

    /** A relative path is taken from the disk directory. */
    private static void upload(final String url, String path, final int maxSize) {
        // A null path stays null and is skipped below. A relative path such as "dump/a.log" is
        // appended straight to getDiskDir, which works because that directory ends with a
        // separator.
        if (path != null && !new File(path).isAbsolute()) {
            path = SDCardScanner.getDiskDir() + path;
        }
        if (url == null || path == null || !new File(path).isFile()) {
            LOGGER.debug("upload skipped:", url, path);
            return;
        }
        final File file = new File(path);
        SnailUtil.runAsync(() -> {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                // Keeps only the tail: a 3 MB file with maxSize 1 MB is read from offset 2 MB.
                // uploadPackageSysLog passes Integer.MAX_VALUE, so it sends whole files.
                long size = Math.min(in.length(), maxSize);
                byte[] data = new byte[(int) size];
                in.seek(in.length() - size);
                in.readFully(data);
                // The file name is added as a query parameter, joined with "&" when the URL
                // already has a query and with "?" otherwise.
                SnailUtil.request(url + (url.contains("?") ? "&" : "?") + SnailUtil.form("file", file.getName()),
                        "application/octet-stream", data);
            } catch (IOException e) {
                LOGGER.error(e, "upload failed", file);
            }
        });
    }
}

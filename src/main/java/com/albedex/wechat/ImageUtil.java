/*
 * Holds the context and save folder set by initUtil, which must run before downLoadImage or
 * showToast. downLoadImage starts a thread that calls download, then posts the file or the caught
 * exception to the listener through a main-looper Handler.
 */
package com.albedex.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture to share into the save folder given to initUtil, and shows toasts.
 */
public class ImageUtil {

    private static Context context;
    private static String savePath;

    public static void initUtil(Context context, String savePath) {
        // Keeping the application context means the static field holds on to no activity.
        ImageUtil.context = context.getApplicationContext();
        ImageUtil.savePath = savePath;
    }

    /** Downloads on a background thread; the listener hears on the main thread. */
    public static void downLoadImage(final String url, final DownLoadImageListener listener) {
        // The Handler is made on the calling thread but bound to the main looper, so results land
        // on the main thread whoever calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnDownLoadImageSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure, whether from folder creation, connection or writing,
                            // arrives as the exception's text, e.g.
                            // "java.lang.IllegalStateException: HTTP 404".
                            listener.OnDownLoadImageFailure(String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static File download(String url) throws Exception {
        File dir = new File(savePath);
        // mkdirs also creates missing parent folders; if that fails, the download stops before any
        // connection is made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + savePath);
        }
        // The file name comes from the URL's hash code, so the same URL always writes to the same
        // file and a later download overwrites it.
        File file = new File(dir, "share_" + Integer.toHexString(url.hashCode()) + ".img");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when the copy throws.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    public static void showToast(String message) {
        // The toast uses the application context, so it works from any page but needs initUtil
        // first and a thread with a looper.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

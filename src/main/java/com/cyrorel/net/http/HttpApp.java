/*
 * Runs HttpSession.execute on a shared pool and posts each result back through a main-looper
 * Handler. There, deliver closes the loading dialog, may toast a connection error and calls the
 * listener. generation ties results to the dialog: cancelling it bumps generation and reports
 * CANCEL at once, so replies to earlier requests arrive with a stale number and are dropped.
 */
package com.cyrorel.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends sessions on a background thread and hands each result to the listener on the main thread.
 * While a request runs it can show a loading dialog (cancelling it ends the request with
 * {@link HttpResult.HttpError#CANCEL}); a failed connection can show a toast.
 */
public class HttpApp {

    /**
     * One cached pool serves every HttpApp; its daemon threads don't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpApp");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnHttpResultListener listener;
    private boolean dialogUseful = true;
    private boolean showErrorToast = true;
    private boolean dialogAutoDismiss = true;
    private Dialog dialog;
    // Bumped when the dialog is cancelled: results of requests sent before are dropped.
    private int generation;

    public HttpApp(Context context) {
        this.context = context;
    }

    public void setDialogUseful(boolean dialogUseful) {
        this.dialogUseful = dialogUseful;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setOnHttpResultListener(OnHttpResultListener listener) {
        this.listener = listener;
    }

    /** With false, the dialog stays open after the next result (for a request that follows). */
    public void setDialogAutoDismiss(boolean dialogAutoDismiss) {
        this.dialogAutoDismiss = dialogAutoDismiss;
    }

    /**
     * Clearing dialog lets the next request show a fresh one.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void request(final HttpSession session) {
        if (dialogUseful) {
            showDialog(session);
        }
        // Captured after showDialog, so a cancel of this request's own dialog discards its result.
        final int sent = generation;
        EXECUTOR.execute(() -> {
            final HttpResult result = session.execute();
            handler.post(() -> {
                if (sent == generation) {
                    deliver(result);
                }
            });
        });
    }

    private void showDialog(final HttpSession session) {
        // At most one dialog shows at a time, and only over a live Activity. A second request
        // while one shows shares it, and a cancel then drops both results but reports CANCEL only
        // for the first session.
        if (dialog != null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = DialogUtil.createLoadDialog(context);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(d -> {
            dialog = null;
            generation++;
            // A cancelled flow starts over with auto-dismiss on.
            dialogAutoDismiss = true;
            if (listener != null) {
                listener.onHttpResult(new HttpResult(session, HttpResult.HttpError.CANCEL));
            }
        });
        dialog.show();
    }

    private void deliver(HttpResult result) {
        if (dialogAutoDismiss) {
            dialogDismiss();
        }
        // Reset after every result, so setDialogAutoDismiss(false) holds for one result only.
        dialogAutoDismiss = true;
        HttpResult.HttpError error = result.getHttpError();
        if (showErrorToast && (error == HttpResult.HttpError.CONNECT_FAILED
                || error == HttpResult.HttpError.CONNECT_TIME_OUT)) {
            // Wrapped so that a failure showing the toast never stops the listener call below.
            try {
                Toast.makeText(context, ResUtil.getString(error == HttpResult.HttpError.CONNECT_TIME_OUT
                        ? "error_http_connect_timeout" : "error_http_connect_fail"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onHttpResult(result);
        }
    }
}

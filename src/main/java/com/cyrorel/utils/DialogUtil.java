/*
 * Builds a titleless Dialog that holds only an indeterminate ProgressBar; the caller shows and
 * dismisses it.
 */
package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Dialogs shared by the SDK.
 */
public class DialogUtil {

    /** A loading dialog: a spinning progress bar, no title; not yet shown. */
    public static Dialog createLoadDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // A touch outside the dialog does not dismiss it; cancelable is left unchanged, so the
        // back key still can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

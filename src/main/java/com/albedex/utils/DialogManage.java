/*
 * Hands out one shared instance, created on the first getInstance call. Its loadDialog builds a
 * new loading dialog for the given activity on every call, and the caller shows and dismisses it.
 */
package com.albedex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cyrorel.utils.DialogUtil;

/**
 * 加载框: a spinner the pages show while a request runs.
 */
public class DialogManage {

    private static DialogManage instance;

    public static DialogManage getInstance() {
        if (instance == null) {
            instance = new DialogManage();
        }
        return instance;
    }

    public Dialog loadDialog(Activity activity) {
        Dialog dialog = DialogUtil.createLoadDialog(activity);
        // Clearing the window background leaves only the dialog's own layout visible; the null
        // check covers a dialog that has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}

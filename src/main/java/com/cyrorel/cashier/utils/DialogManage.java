/*
 * Each loadDialog call builds a fresh Dialog holding only a ProgressBar, and the caller shows and
 * dismisses it. An outside touch won't close it, but back still cancels it, because cancelable is
 * left at its default.
 */
package com.cyrorel.cashier.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 收银台的加载框
 */
public class DialogManage {

    private static final DialogManage instance = new DialogManage();

    public static DialogManage getInstance() {
        return instance;
    }

    public Dialog loadDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

/*
 * Wraps an AlertDialog.Builder so a page can set a message and buttons and then show the dialog.
 * The static show builds a one-button dialog in a single call.
 */
package com.albedex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框: a message with up to two buttons.
 */
public class MyAlertDialog {

    private final AlertDialog.Builder builder;

    public MyAlertDialog(Context context) {
        // The dialog is not cancelable, so the back key and outside touches leave it open and the
        // user must press a button.
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void show() {
        // Each call shows a new dialog built from the builder's current settings.
        builder.show();
    }

    public static void show(Context context, String message) {
        show(context, message, null);
    }

    public static void show(Context context, String message, DialogInterface.OnClickListener onOk) {
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(message);
        // A null listener still closes the dialog when OK is pressed.
        dialog.setPositiveButton(context.getString(android.R.string.ok), onOk);
        dialog.show();
    }
}

/*
 * Asks for one runtime permission at a time. startRequest either answers through the callback at
 * once or stores the code and callback and asks the system, and the activity must pass its
 * permission result to onResponse for the stored callback to run.
 */
package com.albedex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限申请: answers at once when the permission is already granted, else asks the user;
 * the page hands the answer in through onResponse.
 */
public class PermissionRequest {

    public interface Callback {
        void onCallback(boolean granted);
    }

    private final Activity activity;
    private int requestCode;
    private Callback callback;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void startRequest(String permission, int requestCode, Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback(true);
            return;
        }
        // Only one request is remembered; a second startRequest before the answer replaces the
        // first callback.
        this.requestCode = requestCode;
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null || requestCode != this.requestCode) {
            return;
        }
        Callback done = callback;
        // The callback is cleared before the call, so a repeated result is ignored and the
        // callback may start a new request.
        callback = null;
        // An empty result, as when the request is interrupted, counts as denied.
        done.onCallback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}

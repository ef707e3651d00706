/*
 * Four callbacks the verification flow makes to the UI; refreshVerityBitmap passes an image with
 * its grid of columns and rows and a token.
 */
package com.cyrorel.verity.listener;

import android.graphics.Bitmap;

/**
 * 验证流程通知界面的各个节点
 */
public interface OnVerityFunListener {
    void onApiKaptChaBitmap(Bitmap bitmap);

    void onApiKaptChaGraphic();

    void onApiKaptChaError();

    void refreshVerityBitmap(Bitmap bitmap, int columns, int rows, String token);
}

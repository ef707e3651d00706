/*
 * Receives either the saved file's absolute path or an error text.
 */
package com.albedex.wechat;

/**
 * Result of ImageUtil.downLoadImage, on the main thread.
 */
public interface DownLoadImageListener {
    void OnDownLoadImageSuccess(String localPath);

    void OnDownLoadImageFailure(String error);
}

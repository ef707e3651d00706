/*
 * Changes the given WebView's settings in the constructor and keeps nothing, so creating it is the
 * whole effect.
 */
package com.cyrorel.cashier.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页收银台的 WebView 设置
 */
public class WebViewOption {

    public WebViewOption(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }
}

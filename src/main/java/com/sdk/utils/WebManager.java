/*
 * showWebPage builds a full-screen Dialog holding a JavaScript-enabled WebView inside a
 * FrameLayout, loads the URL, shows the dialog and returns it so the caller can dismiss it. It
 * creates views, so it must run on the UI thread. The listener field is static and shared by every
 * page, so setHtmltoAndroidListener changes it for all dialogs, including ones already open.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sdk.modules.IFreeGiftSupport;

/**
 * Shows a web page over the game in a full-screen dialog. The page talks back through the
 * JavaScript object "HtmltoAndroid": HtmltoAndroid.onLanguageListener(text) hands text (the free
 * gift) to the listener last set.
 */
public class WebManager {
    public static final String JS_NAME = "HtmltoAndroid";
    /**
     * Read when a page calls in, on the WebView's JavaScript bridge thread rather than the UI
     * thread; while it is null, those calls are dropped.
     */
    private static IFreeGiftSupport sListener;

    /** left and right are the page's margins in pixels; showType and x, y only tag the request. */
    public static Dialog showWebPage(Activity activity, String url, int showType, int x, int y, float left, float right) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onLanguageListener(String text) {
                if (sListener != null) {
                    sListener.onLanguageListener(text);
                }
            }
        }, JS_NAME);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins are cut to whole pixels, e.g. 12.7f becomes 12.
        lp.leftMargin = (int) left;
        lp.rightMargin = (int) right;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, lp);
        dialog.setContentView(frame);
        // With a transparent window background, the margin areas show the game behind the page.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.loadUrl(url);
        dialog.show();
        return dialog;
    }

    public static void setHtmltoAndroidListener(IFreeGiftSupport listener) {
        sListener = listener;
    }
}

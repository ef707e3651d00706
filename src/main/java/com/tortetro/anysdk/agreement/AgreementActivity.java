/*
 * Shows the agreement page when needed and reports the user's choice through the callback held in
 * SnailAgreementContext. onCreate first asks needShow, which defers to a registered show
 * controller or else reads a boolean flag from the package-named SharedPreferences. If nothing
 * must be shown, it reports agreement at once. Otherwise it loads the bundled agreement page,
 * opens any link tapped inside it in a separate sized dialog through showWebPage, and wires the
 * agree and exit buttons. Agreeing records the flag through needShowResult before the callback
 * runs, so later launches skip the page.
 */
package com.tortetro.anysdk.agreement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AgreementActivity extends Activity {
    /**
     * Preference key whose stored false marks the agreement as accepted; a missing key reads as
     * true, so a fresh install shows the page.
     */
    private final String KEY_FIRST_IN = "ANYSDK_AGREEMENT_FLAG";

    /**
     * A registered show controller fully replaces the stored flag; with none, the result is the
     * flag's value, which defaults to true when it was never written.
     */
    private boolean needShow() {
        if (SnailAgreementContext.getInstance().getShowCtrl() != null) {
            return SnailAgreementContext.getInstance().getShowCtrl().needShow();
        } else {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            if (preferences.getBoolean(KEY_FIRST_IN, true)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Writes the accepted flag only when no show controller is set, since a controller then owns
     * the decision; commit writes synchronously.
     */
    private void needShowResult() {
        if (SnailAgreementContext.getInstance().getShowCtrl() == null) {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_FIRST_IN, false);
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When nothing needs showing, agreement is reported straight away and no layout is ever
        // set.
        if (!needShow()) {
            SnailAgreementSDK.AgreementCallback cb = SnailAgreementContext.getInstance().getCallback();
            if (cb != null) {
                cb.onClickAgree(this);
            }
            return;
        }
        // Both resource strings must parse as decimals, or Double.valueOf throws
        // NumberFormatException; they are fractions of the screen used to size link dialogs.
        final double widthPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_width_percent));
        final double heightPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_height_percent));
        setContentView(R.layout.activity_snail_user_agreement);
        WebView agreementText = findViewById(R.id.snail_user_agreement_text);
        // Returning true from both overloads keeps the embedded view on the agreement page and
        // opens the tapped link in a dialog instead; the String form serves older platforms, the
        // request form API 21 and up.
        agreementText.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showWebPage(AgreementActivity.this, url, Gravity.CENTER, 0, 0, widthPercent, heightPercent, "webview_dialog_close", 70, 70);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showWebPage(AgreementActivity.this, request.getUrl().toString(), Gravity.CENTER, 0, 0, widthPercent, heightPercent, "webview_dialog_close", 70, 70);
                }
                return true;
            }
        });
        agreementText.loadUrl(SnailAgreementSDK.SNAIL_AGREEMENT_URL);
        // 处理同意按钮事件
        findViewById(R.id.snail_user_agreement_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving first means the flag is already recorded whatever the callback then does.
                needShowResult();
                SnailAgreementSDK.AgreementCallback cb = SnailAgreementContext.getInstance().getCallback();
                if (cb != null) {
                    cb.onClickAgree(AgreementActivity.this);
                }
            }
        });

        // 处理退出按钮事件
        findViewById(R.id.snail_user_agreement_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnailAgreementSDK.AgreementCallback cb = SnailAgreementContext.getInstance().getCallback();
                if (cb != null) {
                    cb.onClickExit();
                } else {
                    // With no callback registered, exit ends the whole app process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Converts fractions of the display into pixels and delegates, passing gravity and offsets
     * through; for example, a 1080x1920 display with 0.9 and 0.8 gives a 972x1536 dialog, and the
     * cast truncates any fraction.
     */
    public Dialog showWebPage(final Activity activity, String url, int gravity, int x, int y, double widthPercent,
                              double heightPercent, String closeButtonFilePath, final int offsetLeft, final int offsetTop) {
        Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        int screenWidth = 0;//屏幕宽度
        int screenHeight = 0;//屏幕高度
        // Display.getSize exists from API 13; earlier versions fall back to the deprecated
        // getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            d.getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        } else {
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        int ww = (int) (screenWidth * widthPercent);
        int wh = (int) (screenHeight * heightPercent);
        return showWebPage(activity, url, gravity, x, y, ww, wh, closeButtonFilePath, offsetLeft, offsetTop);
    }

    /**
     * Builds a dialog holding a WebView with a centered loading spinner and a confirm button
     * pinned to the bottom, then sizes and positions its window. x and y are offsets applied
     * relative to the gravity. The dialog is returned already shown.
     */
    public Dialog showWebPage(final Activity activity, String url, int gravity, int x, int y, int width, int height,
                              String closeButtonFilePath, final int offsetLeft, final int offsetTop) {
        RelativeLayout container = new RelativeLayout(activity);
        final RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLp);
        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pp);
        progressBar.setVisibility(View.INVISIBLE);
        final SnailAgreementSDK.WebViewDialog dialog = new SnailAgreementSDK.WebViewDialog(activity);
        // A window feature must be requested before setContentView, which comes later in this
        // method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(activity);
        RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 200 px bottom margin leaves room for the button aligned to the parent bottom.
        webViewLP.setMargins(30, 30, 30, 200);
        webView.setLayoutParams(webViewLP);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(url);
        // The spinner is visible from each page start until that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // On API 19 and up this sets the full-screen flag on the dialog window.
        dialog.applyCompat();
        container.addView(webView);
        container.addView(progressBar);
        Button button = new Button(activity);
        button.setText("确认");
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setBackgroundColor(Color.parseColor("#FF9C00"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(30, 10, 30, 20);
        button.setLayoutParams(lp);
        container.addView(button);
        dialog.setContentView(container);

        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(gravity);
        attributes.x = x;
        attributes.y = y;
        attributes.width = width;
        attributes.height = height;
        // Width and height are given in pixels on the window attributes before the dialog is
        // shown.
        window.setAttributes(attributes);
        dialog.show();
        // Made non-cancelable only after showing, so the back key no longer cancels it and the
        // button dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

}

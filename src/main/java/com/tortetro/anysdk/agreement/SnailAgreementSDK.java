/*
 * Public entry for the agreement flow. init stores the host's callback in SnailAgreementContext,
 * where AgreementActivity reads it. showAgreement opens the bundled agreement page in a dialog
 * sized from the screen-fraction resources. In that dialog a single bottom button acts as back
 * while an http or https page is showing, and as confirm, which closes the dialog, on the local
 * page. WebViewDialog adds the full-screen window flag used by both this dialog and the activity's
 * link dialogs.
 */
package com.tortetro.anysdk.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SnailAgreementSDK {

    /**
     * Bundled asset page loaded both by this dialog and by AgreementActivity.
     */
    public static final String SNAIL_AGREEMENT_URL = "file:///android_asset/anysdk/snail_agreement.html";

    public static String TAG = "SnailAgreementSDK";

    /**
     * Replaces any earlier callback; passing null makes the activity's exit button kill the
     * process and skips the agree report.
     */
    public static void init(AgreementCallback unArgeeCalback) {
        SnailAgreementContext.getInstance().setCallback(unArgeeCalback);
    }

    /**
     * 展示协议弹框
     */
    public static void showAgreement(Activity activity) {
        // The dialog returned by the builder is discarded, so callers cannot dismiss it directly.
        showAgreementDialog(activity);
    }

    /***
     * 展示用户协议弹框
     *
     */
    private static Dialog showAgreementDialog(final Activity activity) {
        final double widthPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_width_percent));
        final double heightPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_height_percent));

        Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        int screenWidth = 0;//屏幕宽度
        int screenHeight = 0;//屏幕高度
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            d.getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        } else {
            // noinspection deprecation
            screenWidth = d.getWidth();
            // noinspection deprecation
            screenHeight = d.getHeight();
        }

        // Fractions become pixels by truncation; for example, 0.9 of a 1080 px wide screen is 972
        // px.
        int width = (int) (screenWidth * widthPercent);
        int height = (int) (screenHeight * heightPercent);
        RelativeLayout container = new RelativeLayout(activity);
        final RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLp);

        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pp);
        progressBar.setVisibility(View.INVISIBLE);
        final WebViewDialog dialog = new WebViewDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WebView webView = new WebView(activity);
        final Button closeButton = new Button(activity);
        RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 200 px bottom margin keeps the web content clear of the bottom-aligned button.
        webViewLP.setMargins(30, 30, 30, 200);
        webView.setLayoutParams(webViewLP);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);


        webView.loadUrl(SNAIL_AGREEMENT_URL);
        //url加载监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "load page started" + url);
                // The http prefix covers both http and https, so any remote page turns the button
                // into back, while the local file page restores confirm.
                if (url.startsWith("http")) {
                    closeButton.setText("返回");
                } else {
                    closeButton.setText("确认");
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "load page finished" + url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Initial label, shown before the first page starts loading.
        closeButton.setText("确认");
        closeButton.setTextColor(Color.parseColor("#FFFFFF"));
        closeButton.setBackgroundColor(Color.parseColor("#FF9C00"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label itself carries the mode: back navigates the WebView history, and any
                // other label closes the dialog. Both label strings here must match those set in
                // onPageStarted.
                if ("返回".equals(closeButton.getText())) {
                    webView.goBack();
                } else {
                    dialog.dismiss();
                }
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(30, 10, 30, 20);
        closeButton.setLayoutParams(lp);
        container.addView(closeButton);
        dialog.applyCompat();
        container.addView(webView);
        container.addView(progressBar);
        dialog.setContentView(container);

        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        dialog.show();
        // Made non-cancelable only after showing, so the back key cannot dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /*************************dialog display full screen support for 4.4******************************/
    static class WebViewDialog extends Dialog {

        /**
         * The context must be an Activity, since it is cast to set the owner; any other context
         * throws ClassCastException.
         */
        public WebViewDialog(Context context) {

            super(context);
            setOwnerActivity((Activity) context);
        }

        /**
         * On API 19 and up, sets FLAG_FULLSCREEN on the dialog window; earlier versions leave the
         * window unchanged.
         */
        public void applyCompat() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4
                return;
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * sdk退出回调
     */
    public interface AgreementCallback {

        /**
         * 点击主界面退出按钮的回调接口
         */
        void onClickExit();


        /**
         * 点击同意协议的回调
         */
        void onClickAgree(Activity activity);

    }
}

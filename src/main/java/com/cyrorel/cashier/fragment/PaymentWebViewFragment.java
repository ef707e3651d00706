/*
 * Shows the payment web page in a WebView. initView loads DataCache.webPayUrl, and for platform
 * 2019 it appends the cached order parameters as a query string. Every link the page follows is
 * loaded in the same WebView and checked against the fontendurl prefix; a match counts as a
 * successful payment and goes to the result page with code 1. onBack uses the last URL followed to
 * choose between success and a "user cancel" finish with code 0.
 */
package com.cyrorel.cashier.fragment;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.utils.KeyBoardListener;
import com.cyrorel.cashier.utils.WebViewOption;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWebViewFragment extends BaseFragment {

    private WebView webView;
    /**
     * The last URL seen by shouldOverrideUrlLoading. It stays null until the page navigates,
     * because loadUrl calls do not pass through that hook.
     */
    private String url;

    @Override
    public int createLayoutId() {
        return ResUtil.getLayoutId("snailcashier_activity_webview");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window resize for the soft keyboard and keeps the keyboard hidden at first.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyBoardListener.getInstance(getActivity()).init();
    }

    @Override
    protected void initView() {
        // The dialog shown here is dismissed in onPageFinished.
        showLoading();
        webView = (WebView) findViewById(ResUtil.getViewId("cyrorel_payment_webview"));
        // Constructed for its effect on webView before any page is loaded.
        new WebViewOption(webView);
        webView.setWebViewClient(new WebViewClient() {

            //在WebView里，而不是外部浏览器中打开URL连接。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is recorded and loaded in this WebView. Returning true tells WebView the
                // navigation was handled here. The success check runs after the load has started.
                PaymentWebViewFragment.this.url = url;
                view.loadUrl(url);
                if (isOkUrl(url)) {
                    paySuccess();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, so the dialog closes after the first load.
                dismissLoading();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        String url = DataCache.getInstance().webPayUrl;
        // 平台2019的订单参数拼接到URL上
        if (DataCache.getInstance().getPaymentParams().platformid != 2019) {
            webView.loadUrl(url);
        } else {
            // For example, order JSON {"a":"1","b":"x y"} becomes url + "?a=1&b=x+y".
            String orderStr = DataCache.getInstance().orderPaymentParams;
            String postString = buildPostString(orderStr);
            String webUrl = url + "?" + postString;
            webView.loadUrl(webUrl);
        }
    }

    private void paySuccess() {
        // Code 1 with the localized success text; goToResultPage decides whether to finish or show
        // the result page.
        goToResultPage(1, ResUtil.getString("snailcashier_text_pay_success"));
    }

    @Override
    protected void initData() {

    }

    public void onBack() {
        // A null url, meaning no navigation yet, always takes the cancel path.
        if (isOkUrl(url)) {
            paySuccess();
        } else {
            // The WebView steps back if it can, but finishPay still runs, so the activity closes
            // either way.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            finishPay(0, "user cancel");
        }
    }

    @Override
    public void getArgsBundle(Bundle bundle) {

    }

    /**
     * 由JSON参数生成URL编码的查询字符串
     *
     * @param orderPaymentParams JSON格式的订单参数
     * @return key=value&key=value 形式的字符串
     */
    private String buildPostString(String orderPaymentParams) {
        // Keys are appended as they are, values are URL-encoded as UTF-8, and the trailing & is
        // removed. Order follows the JSONObject key iterator.
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject object = new JSONObject(orderPaymentParams);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = object.getString(key);
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(value, "utf-8"));
                builder.append("&");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private boolean isOkUrl(String url) {
        // The URL is logged only in sandbox mode.
        if (DataCache.getInstance().isSandbox) LogUtil.d("WebView", "URL=" + url);
        if(url == null) {
            return false;
        }
        try {
            PaymentParams params = DataCache.getInstance().getPaymentParams();
            // Success means the URL starts with the caller's fontendurl. A null fontendurl never
            // matches, and any exception, such as missing params, yields false.
            if (params.fontendurl != null && url.startsWith(params.fontendurl)) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

}

/*
 * Shows a URL in a WebView under a title, both taken from page args under the TITLE and URL keys,
 * inside a dialog page sized to the screen below the activity's content top. The back button steps
 * through the WebView's history before leaving the page, while close leaves at once. The page is
 * registered with EventCollectionManager in onCreate and removed in onDestroy.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.domestic.utils.Res;
import com.cyrorel.cashier.utils.WebViewOption;
import com.cyrorel.os.DialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.verity.utils.EventCollectionManager;

public class WebViewPage extends DialogPage implements View.OnClickListener {

    /**
     * Keys callers put in the page args.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private String titleString;
    private String urlString;

    private TextView textTitle;
    private View buttonBack;
    private View buttonClose;

    private WebView webView;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Full display width; height is the display height less the content view's top offset,
        // e.g. 1920 − 72 = 1848 pixels.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int top = MyEngine.getEngine().getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return new ViewGroup.LayoutParams(width, height - top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventCollectionManager.getInstance().addCustomInfo(getActivity(), this);

        Bundle bundle = getPageArgs();

        // Page args are read without a null check, so callers must pass a bundle.
        titleString = bundle.getString(TITLE);
        urlString = bundle.getString(URL);

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(titleString);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setOnClickListener(this);

        webView = (WebView) findViewById(Res.getViewId("webview"));

        // The WebViewOption is not kept; it is built on webView before loadUrl, so anything it
        // applies is in place for the first load.
        new WebViewOption(webView);

        webView.loadUrl(urlString);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(buttonBack)) {
            // Back walks the page's history first and leaves only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getPageManager().backward();
            }

        } else if (view.equals(buttonClose)) {
            getPageManager().backward();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCollectionManager.getInstance().removeCustomInfo(getActivity(), this);
    }
}

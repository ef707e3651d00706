/*
 * Hosts the cashier pages in one container. onCreate either shows the result page or first queries
 * payment types; that reply either ends the activity with a failure callback or stores the web
 * payment URL and shows the web page. setPage swaps the fragment, and back presses go to the
 * current fragment or cancel the payment.
 */
package com.cyrorel.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.data.PaymentPlatform;
import com.cyrorel.cashier.fragment.BaseFragment;
import com.cyrorel.cashier.fragment.PaymentResultFragment;
import com.cyrorel.cashier.fragment.PaymentWebViewFragment;
import com.cyrorel.cashier.net.session.PaymentTypesSession;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.utils.EventCollectionManager;

import java.util.List;

/**
 * 收银台：page 0 = 网页支付页（先查询支付方式），page 1 = 支付结果页
 */
public class BillingActivity extends FragmentActivity {

    private static final String EXTRA_PAGE = "page";

    public static Intent newIntent(Context context, int page) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 网页收银台地址，带上订单、支付方式和支付完成后的返回地址
     */
    public static String buildWebPayUrl(PaymentParams params) {
        Uri.Builder builder = Uri.parse(DataCache.getInstance().hostParams.hostCashier + "/payments/web").buildUpon();
        // String.valueOf never returns null, so platformid is always sent.
        String[] pairs = {"orderno", params.orderno, "merchantid", params.merchantid, "gameid", params.gameid,
                "platformid", String.valueOf(params.platformid), "fontendurl", params.fontendurl};
        // The array holds names and values in turn, and a null value drops its name; for example,
        // orderno "A1" with a null merchantid gives ?orderno=A1&gameid=... without merchantid.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                builder.appendQueryParameter(pairs[i], pairs[i + 1]);
            }
        }
        return builder.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventCollectionManager.getInstance().createActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId("snailcashier_activity_billing"));
        // On recreation the fragment manager restores the page, so the query and page setup are
        // not repeated.
        if (savedInstanceState != null) {
            return;
        }
        // A missing page extra means page 0.
        if (getIntent().getIntExtra(EXTRA_PAGE, 0) == 1) {
            setPage(1, null);
        } else {
            queryPaymentTypes();
        }
    }

    /** Page 0 starts here: asks for the payment types, then opens the web payment page. */
    protected void queryPaymentTypes() {
        HttpApp app = new HttpApp(this);
        app.setOnHttpResultListener(result -> {
            // A reply that arrives while the activity is closing is dropped without any callback.
            if (isFinishing()) {
                return;
            }
            PaymentTypesSession.Response response = result.isSuccess()
                    ? new PaymentTypesSession.Response((String) result.getHttpSession().getResponseData()) : null;
            // A failed request and a code other than 1 both end the page; the code reported is the
            // HTTP response code in the first case and the server code in the second.
            if (response == null || response.getCode() != 1) {
                finish();
                DataCache.getInstance().setPaymentCallback("queryPaymentTypes()",
                        response == null ? result.getHttpSession().getResponseCode() : response.getCode(),
                        response == null ? String.valueOf(result.getHttpError()) : response.getCodeMessage());
                return;
            }
            List<PaymentPlatform> list = response.getList();
            PaymentParams params = DataCache.getInstance().getPaymentParams();
            if (!list.isEmpty()) {
                // The first returned platform is chosen; with an empty list, platformid keeps its
                // previous value.
                params.platformid = list.get(0).getPlatformId();
            }
            // The URL is stored before setPage, so it is in place when the web page is created.
            DataCache.getInstance().webPayUrl = buildWebPayUrl(params);
            setPage(0, null);
        });
        app.request(new PaymentTypesSession());
    }

    public void setPage(int page, Bundle args) {
        BaseFragment fragment = page == 1 ? new PaymentResultFragment() : new PaymentWebViewFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the swap happen even when the HTTP result arrives after the
        // state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(ResUtil.getViewId("snailcashier_container"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResUtil.getViewId("snailcashier_container"));
        // The current fragment decides what back does; with no fragment, as while payment types
        // are still loading, the activity closes and reports a cancel with code 0.
        if (fragment instanceof PaymentWebViewFragment) {
            ((PaymentWebViewFragment) fragment).onBack();
        } else if (fragment instanceof PaymentResultFragment) {
            ((PaymentResultFragment) fragment).finishPay();
        } else {
            finish();
            DataCache.getInstance().setPaymentCallback("onBackPressed()", 0, "user cancel");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with createActivity in onCreate.
        EventCollectionManager.getInstance().destroyActivity(this);
    }
}

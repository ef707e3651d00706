package com.cyrorel.cashier.ttb;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.fragment.PaymentWebViewFragment;
import com.cyrorel.cashier.net.session.TTBPayTypeSession;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.utils.EventCollectionManager;

/**
 * TTB 支付：查询 TTB 余额与代金券，显示余额后在网页收银台支付（platformid 4013）
 */
public class TTBBillingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventCollectionManager.getInstance().createActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId("snailcashier_activity_billing"));
        if (savedInstanceState == null) {
            queryPayTypes();
        }
    }

    private void queryPayTypes() {
        HttpApp app = new HttpApp(this);
        app.setOnHttpResultListener(result -> {
            if (isFinishing()) {
                return;
            }
            TTBPayTypeSession.Response response = result.isSuccess()
                    ? new TTBPayTypeSession.Response((String) result.getHttpSession().getResponseData()) : null;
            if (response == null || response.getCode() != 1) {
                finish();
                DataCache.getInstance().setPaymentCallback("queryTTBPayTypes()",
                        response == null ? result.getHttpSession().getResponseCode() : response.getDataCode(),
                        response == null ? String.valueOf(result.getHttpError()) : response.getDataMessage());
                return;
            }
            TextView balance = findViewById(ResUtil.getViewId("snailcashier_ttb_balance"));
            balance.setText(String.format(ResUtil.getString("snailcashier_text_ttb_balance"),
                    response.getUserTotalMoney(), DataCache.getInstance().ttbVoucherParamsList.size()));
            balance.setVisibility(View.VISIBLE);
            DataCache.getInstance().webPayUrl = BillingActivity.buildWebPayUrl(DataCache.getInstance().getPaymentParams());
            getSupportFragmentManager().beginTransaction()
                    .replace(ResUtil.getViewId("snailcashier_container"), new PaymentWebViewFragment())
                    .commitAllowingStateLoss();
        });
        app.request(new TTBPayTypeSession());
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResUtil.getViewId("snailcashier_container"));
        if (fragment instanceof PaymentWebViewFragment) {
            ((PaymentWebViewFragment) fragment).onBack();
        } else {
            finish();
            DataCache.getInstance().setPaymentCallback("onBackPressed()", 0, "user cancel");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCollectionManager.getInstance().destroyActivity(this);
    }
}

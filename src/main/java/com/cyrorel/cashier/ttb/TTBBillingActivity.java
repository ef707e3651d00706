/*
 * Replaces BillingActivity's payment-type query with a TTB one, sent through HttpApp as a
 * TTBPayTypeSession. On the main thread the reply either ends the payment through DataCache's
 * callback, or shows the balance, stores the web pay address and opens page 0.
 */
package com.cyrorel.cashier.ttb;

import android.view.View;
import android.widget.TextView;

import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.net.session.TTBPayTypeSession;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.utils.ResUtil;

/**
 * TTB 支付：查询 TTB 余额与代金券，显示余额后在网页收银台支付（platformid 4013）
 */
public class TTBBillingActivity extends BillingActivity {

    @Override
    protected void queryPaymentTypes() {
        HttpApp app = new HttpApp(this);
        app.setOnHttpResultListener(result -> {
            // The reply can arrive after the activity has closed; in that case views and callbacks
            // are left alone.
            if (isFinishing()) {
                return;
            }
            TTBPayTypeSession.Response response = result.isSuccess()
                    ? new TTBPayTypeSession.Response((String) result.getHttpSession().getResponseData()) : null;
            // response is null for any transport failure, including a cancel; a parsed reply
            // counts only with code 1.
            if (response == null || response.getCode() != 1) {
                finish();
                // The activity finishes first. The code is then the HTTP status (0 if none was
                // received) or the reply's data code, and the message is the error name, such as
                // "CONNECT_FAILED", or the data message.
                DataCache.getInstance().setPaymentCallback("queryTTBPayTypes()",
                        response == null ? result.getHttpSession().getResponseCode() : response.getDataCode(),
                        response == null ? String.valueOf(result.getHttpError()) : response.getDataMessage());
                return;
            }
            TextView balance = findViewById(ResUtil.getViewId("snailcashier_ttb_balance"));
            // Fills the string's two slots with the user's total and the current size of
            // DataCache's voucher list.
            balance.setText(String.format(ResUtil.getString("snailcashier_text_ttb_balance"),
                    response.getUserTotalMoney(), DataCache.getInstance().ttbVoucherParamsList.size()));
            balance.setVisibility(View.VISIBLE);
            DataCache.getInstance().webPayUrl = BillingActivity.buildWebPayUrl(DataCache.getInstance().getPaymentParams());
            setPage(0, null);
        });
        app.request(new TTBPayTypeSession());
    }
}

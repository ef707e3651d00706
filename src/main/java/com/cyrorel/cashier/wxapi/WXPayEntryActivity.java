/*
 * Receives the result of a WeChat payment and passes it back to the cashier's billing screen. A
 * subclass supplies the WeChat app id, and when it gives none, onCreate reads "appid" from the
 * cached order payment JSON. The created api parses the launching intent, and any later intent,
 * then calls onResp. onResp turns the error code into a result code and message on the shared
 * DataCache, opens BillingActivity and closes this activity.
 */
package com.cyrorel.cashier.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.utils.T;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

//微信支付回调
public abstract class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    public abstract String getAppId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getAppId())) {
            try {
                String params=DataCache.getInstance().orderPaymentParams;
                JSONObject object = new JSONObject(params);
                api = WXAPIFactory.createWXAPI(this, object.getString("appid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            api = WXAPIFactory.createWXAPI(this, getAppId());
        }
        // Without an app id there is no api to read the response with, so the activity closes.
        if (api == null) {
            finish();
            return;
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int code = resp.errCode;
        LogUtil.i("@CyroRel.", "wxPay onResp errCode = " + code);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            int resultCodeSend = 0;
            // Example: errCode 0 stores resultCode 1 with the success text, -2 stores 0 with the
            // cancel text, and any other code except -1 stores 0 with the SDK's errStr.
            if (code == 0) {
                message = ResUtil.getString("snailcashier_text_pay_success");
                resultCodeSend = 1;
            } else if (code == -1) {
                // A failure only shows a toast and closes; DataCache is not changed and
                // BillingActivity is not started.
                T.shortShow(this, ResUtil.getString("snailcashier_text_wechat_pay_failed"));
                finish();
                return;
            } else if (resp.errCode == -2) {
                message = ResUtil.getString("snailcashier_text_pay_cancel");
                resultCodeSend = 0;
            } else {
                message = resp.errStr;
            }
            // The outcome is passed through these shared DataCache fields, not as intent extras.
            DataCache.getInstance().resultCode = resultCodeSend;
            DataCache.getInstance().resultMessage = message;
            Intent intent = BillingActivity.newIntent(this, 1);
            startActivity(intent);
            finish();
        }
    }
}

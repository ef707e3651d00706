/*
 * Sends two requests to the imprest host through ImprestSession, a POST session, and passes on the
 * results. request turns each HTTP result into a code and a text. queryMobileContent hands these
 * to DataCache.mobileDataCallback, and createMobileOrder either reports failure through
 * setPaymentCallback or copies the order into DataCache.rechargePayParams and opens
 * BillingActivity page 0.
 */
package com.cyrorel.cashier;

import android.content.Context;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.data.ReChargeParams;
import com.cyrorel.cashier.net.base.BaseResponse;
import com.cyrorel.cashier.net.base.BillingDataInfoHttpSession;
import com.cyrorel.cashier.net.base.BillingSecurity;
import com.cyrorel.net.http.HttpApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机卡余量查询与手机充值下单（imprest 服务器）
 */
public class BillingLogic {

    private final Context context;

    public BillingLogic(Context context) {
        this.context = context;
    }

    /**
     * 查询手机卡余量，结果交给 DataCache.mobileDataCallback
     */
    public void queryMobileContent(BillingSecurity security) {
        ImprestSession session = new ImprestSession("/mobile/query", security);
        session.addBillingPair("imprestType", DataCache.getInstance().imprestType);
        // The callback gets the raw reply when the code is 1, and otherwise the server message or
        // the HTTP error text.
        request(session, (code, data) -> DataCache.getInstance().mobileDataCallback.onMobileDataCallback(code, data));
    }

    /**
     * 创建手机充值订单，成功后在网页收银台支付，失败时回调充值结果
     */
    public void createMobileOrder(ReChargeParams reChargeParams) {
        // The order fields filled in on success are written into this same shared object.
        PaymentParams params = DataCache.getInstance().rechargePayParams;
        ImprestSession session = new ImprestSession("/mobile/order/create", null);
        session.addParam("imprestType", reChargeParams.imprestType);
        session.addParam("ttbiz", reChargeParams.ttbiz);
        session.addParam("productName", params.productname);
        session.addParam("money", params.money);
        session.addParam("mobileNo", params.mobileNo);
        session.addParam("tgt", params.tgt);
        session.addParam("account", params.account);
        request(session, (code, data) -> {
            if (code != 1) {
                DataCache.getInstance().setPaymentCallback("createMobileOrder()", code, data);
                return;
            }
            // A code of 1 without a "data" object is reported with code 0 and the raw reply; a
            // reply that is not JSON throws here and is only logged, so no callback is made.
            JSONObject order = new JSONObject(data).optJSONObject("data");
            if (order == null) {
                DataCache.getInstance().setPaymentCallback("createMobileOrder()", 0, data);
                return;
            }
            // optString turns missing order fields into empty strings.
            params.orderno = order.optString("orderno");
            params.merchantid = order.optString("merchantid");
            params.gameid = order.optString("gameid");
            params.fontendurl = order.optString("fontendurl");
            params.createMobileOrderExt = order.optString("ext");
            context.startActivity(BillingActivity.newIntent(context, 0));
        });
    }

    private interface Result {
        void onResult(int code, String data) throws JSONException;
    }

    private void request(ImprestSession session, Result callback) {
        HttpApp app = new HttpApp(context);
        app.setOnHttpResultListener(result -> {
            // These are the values used when the request fails: the HTTP response code and the
            // error's text.
            int code = result.getHttpSession().getResponseCode();
            String data = String.valueOf(result.getHttpError());
            if (result.isSuccess()) {
                data = (String) result.getHttpSession().getResponseData();
                BaseResponse response = new BaseResponse(data);
                // On success the server code replaces the HTTP one, and the text stays the raw
                // reply only when that code is 1.
                code = response.getCode();
                if (code != 1) {
                    data = response.getCodeMessage();
                }
            }
            try {
                callback.onResult(code, data);
            } catch (JSONException e) {
                // A JSONException thrown by the callback is only logged.
                e.printStackTrace();
            }
        });
        // Only sessions given a BillingSecurity, here the mobile query, call buildParamPair before
        // sending.
        if (session.getSecurity() != null) {
            session.buildParamPair();
        }
        app.request(session);
    }

    private static class ImprestSession extends BillingDataInfoHttpSession {
        private final BillingSecurity security;

        ImprestSession(String path, BillingSecurity security) {
            this.security = security;
            // The paths passed here start with a slash because they are appended directly to
            // hostImprest.
            setAddress(DataCache.getInstance().hostParams.hostImprest + path);
            setHttpMethod(HttpMethod.POST);
        }

        @Override
        public BillingSecurity getSecurity() {
            return security;
        }
    }
}

/*
 * Logs in through a partner app with its id, ticket and data, plus uuid, device model and game id;
 * Response parses the reply's data object. The returned eventId is what SafeLoginVerifySession
 * sends back, and that class reuses Response to read its own data object.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

import org.json.JSONObject;

/**
 * 第三方安全登录 (action 1006): the partner app's ticket (the account) and data (its password).
 * Reply code 1 with data {sessionId, aid, account, eventId}; SnailSDK keeps data as the account.
 */
public class SafeLoginSession extends BuzHttpSession {

    public SafeLoginSession(String appId, String appTicket, String appData, String uuid, String model) {
        this(appId, appTicket, appData, uuid, model, null);
    }

    public SafeLoginSession(String appId, String appTicket, String appData, String uuid, String model, Boolean ignoreMobile) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/safeLogin.do", cache.hostParams.hostLogin));
        addBillingPair("appId", appId);
        // Only the ticket and the uuid are GBK-encoded; appData and model go out as given.
        addBillingPair("appTicket", BillingEncode.enCode(appTicket, "GBK"));
        addBillingPair("appData", appData);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("model", model);
        addBillingPair("gameId", cache.importParams.gameId);
        // ignoreMobile has three states: null leaves the pair out, TRUE sends "1" and FALSE sends
        // "0". The five-argument constructor passes null.
        if (ignoreMobile != null) {
            addBillingPair("ignoreMobile", ignoreMobile ? "1" : "0");
        }
        buildParamPair();
        // extendValue is added after buildParamPair, as in the other login requests.
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }

    /** The reply's data object as text, "" when it has none. */
    public static class Response extends BaseResponse {

        /**
         * Starts as "" so getDataJsonString never returns null, even when parsing fails.
         */
        private String dataJsonString = "";

        public Response(String httpResponseStr) {
            super(httpResponseStr);
            try {
                // optJSONObject returns null when data is missing or not an object. A reply whose
                // data is a string therefore leaves the field at "".
                JSONObject data = new JSONObject(httpResponseStr).optJSONObject("data");
                if (data != null) {
                    dataJsonString = data.toString();
                }
            } catch (Exception e) {
                // A body that is not JSON is printed and ignored, leaving dataJsonString at "".
                e.printStackTrace();
            }
        }

        public String getDataJsonString() {
            return dataJsonString;
        }
    }
}

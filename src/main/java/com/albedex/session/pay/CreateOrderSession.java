/*
 * Builds a balance-payment order on hostHttps from the cached account's aid and sessionId and the
 * cached gameId and serverId, so cache.account and the import params must be set before it is
 * built.
 */
package com.albedex.session.pay;

import android.os.Bundle;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 创建订单(余额支付): an order for the current account in the current game and server. The entries
 * of info, when given, follow the signed values as plain parameters.
 */
public class CreateOrderSession extends BuzHttpSession {

    public CreateOrderSession(Bundle info) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/imprest/createOrder.do", cache.hostParams.hostHttps));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("gameId", cache.importParams.gameId);
        addBillingPair("serverId", cache.importParams.serverId);
        buildParamPair();
        // A null info adds nothing; a key whose Bundle value is null is sent as the text "null".
        if (info != null) {
            for (String key : info.keySet()) {
                addParam(key, String.valueOf(info.get(key)));
            }
        }
    }
}

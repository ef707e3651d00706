package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 创建订单(余额支付): an order for the current account in the current game and server.
 */
public class CreateOrderSession extends BuzHttpSession {

    public CreateOrderSession() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/imprest/createOrder.do", cache.hostParams.hostHttps));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("gameId", cache.importParams.gameId);
        addBillingPair("serverId", cache.importParams.serverId);
        buildParamPair();
    }
}

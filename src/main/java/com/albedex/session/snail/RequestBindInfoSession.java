/*
 * Asks the login host for the bound mobile and email of the cached account, sending only its
 * session id and aid. RequestBindInfoBySidSession also sends uuid and game id.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定信息: same reply as RequestBindInfoBySidSession.
 */
public class RequestBindInfoSession extends BuzHttpSession {

    public RequestBindInfoSession() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/queryBindInfo.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        buildParamPair();
    }
}

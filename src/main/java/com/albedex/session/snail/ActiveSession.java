/*
 * Builds the activation request on hostBusiness with the cached aid, the key as typed and the
 * gameId; no sessionId is sent, so aid alone ties the request to the account.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 激活: activates the logged-in account for the game with a key. Reply code 1, or the reason.
 */
public class ActiveSession extends BuzHttpSession {

    public ActiveSession(String key, String gameId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/activate.do", cache.hostParams.hostBusiness));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("key", key);
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}

/*
 * Sends only the cached aid and the gameId, with no sessionId or key, so it can be asked before
 * ActiveSession to see whether activation is still needed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 激活码状态 of the logged-in account for the game: reply msgcode 1 activated, 52003 not yet.
 */
public class ActiveQuerySession extends BuzHttpSession {

    public ActiveQuerySession(String gameId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/activeQuery.do", cache.hostParams.hostBusiness));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}

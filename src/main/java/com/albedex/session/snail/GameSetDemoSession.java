/*
 * Marks an account as a trial player of the game passed in. The game id comes from the caller, not
 * the import parameters, so a game other than the running one can be named.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 试玩: makes the account a trial player of the game. Reply code 1.
 */
public class GameSetDemoSession extends BuzHttpSession {

    public GameSetDemoSession(String account, String gameId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/gameSetDemo.do", cache.hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}

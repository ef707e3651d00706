/*
 * Asks whether an account plays a given game on trial. GameSetDemoSession takes the same
 * GBK-encoded account and game id and sends them to a sibling address on the business host.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 试玩账号查询: reply msgcode 10007 when the account plays the game on trial, 1 when not.
 */
public class GameQueryDemoSession extends BuzHttpSession {

    public GameQueryDemoSession(String account, String gameId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/gameQueryDemo.do", cache.hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}

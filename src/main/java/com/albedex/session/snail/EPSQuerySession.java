/*
 * Asks the business host for the anti-addiction registration state of an account name, for the
 * game in the import parameters. An eps of "1" means nothing is registered yet, which
 * EPSUpdateSession changes.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 防沉迷登记(EPS) of the account: reply msgcode 1 with eps "1" while nothing is registered (shop
 * purchases restricted), "0" after (EpsQueryResponse).
 */
public class EPSQuerySession extends BuzHttpSession {

    public EPSQuerySession(String account) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/epsQuery.do", cache.hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}

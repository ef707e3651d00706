/*
 * Needs no account, only hostHttps and the cached gameId, so it can be built before login to list
 * the phone-credit products.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 查询话费充值内容: the phone-credit products on offer.
 */
public class QueryMobileContentSession extends BuzHttpSession {

    public QueryMobileContentSession() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/imprest/queryMobileContent.do", cache.hostParams.hostHttps));
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}

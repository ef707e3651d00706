/*
 * Builds a third-party order request on hostHttps. aid, partnerId, gameId, serverId and money are
 * added as billing pairs, buildParamPair runs, and only after that are the info entries added.
 */
package com.albedex.session.pay;

import android.os.Bundle;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 创建第三方订单. The entries of info, when given, follow the signed values as plain parameters.
 */
public class CreateImprestOrderSession extends BuzHttpSession {

    public CreateImprestOrderSession(String aid, String partnerId, String serverId, String money, Bundle info) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/imprest/createImprestOrder.do", cache.hostParams.hostHttps));
        addBillingPair("aid", aid);
        addBillingPair("partnerId", partnerId);
        addBillingPair("gameId", cache.importParams.gameId);
        addBillingPair("serverId", serverId);
        addBillingPair("money", money);
        buildParamPair();
        if (info != null) {
            for (String key : info.keySet()) {
                // String.valueOf gives "null" for a null Bundle value, so such keys are still
                // sent.
                addParam(key, String.valueOf(info.get(key)));
            }
        }
    }
}

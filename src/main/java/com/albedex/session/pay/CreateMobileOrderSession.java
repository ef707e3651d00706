/*
 * Builds a phone-credit order request on hostHttps for the account in DataCache, with gameId from
 * the import params and the number, type, amount and two extra values as billing pairs before
 * buildParamPair.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 创建话费订单 for the current account; the extra values are optional.
 */
public class CreateMobileOrderSession extends BuzHttpSession {

    public CreateMobileOrderSession(String mobileNo, String imprestType, String shmoney, String extraInfo1,
            String extraInfo2) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/imprest/createMobileOrder.do", cache.hostParams.hostHttps));
        // Appending "" turns the int id into text; an Account whose aid was never set sends "0".
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", cache.importParams.gameId);
        addBillingPair("mobile", mobileNo);
        addBillingPair("imprestType", imprestType);
        addBillingPair("shmoney", shmoney);
        addBillingPair("extraInfo1", extraInfo1);
        addBillingPair("extraInfo2", extraInfo2);
        buildParamPair();
    }
}

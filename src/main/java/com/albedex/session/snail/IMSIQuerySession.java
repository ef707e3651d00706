/*
 * Looks up the number last logged in from this SIM, keyed by the uuid CommonUtil derives from the
 * SIM. A code 1 reply carries the mobile that IMSILoginSession can then send.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * IMSI查询: the mobile number this SIM last logged in with. Reply code 1 with mobile, or another
 * code when the SIM is unknown.
 */
public class IMSIQuerySession extends BuzHttpSession {

    public IMSIQuerySession() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/imsiQuery.do", cache.hostParams.hostLogin));
        // The uuid is computed here rather than passed in, so the constructor takes no arguments.
        // It is encoded with GBK like the uuids other sessions receive.
        addBillingPair("uuid", BillingEncode.enCode(CommonUtil.getUUIDBySim(), "GBK"));
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}

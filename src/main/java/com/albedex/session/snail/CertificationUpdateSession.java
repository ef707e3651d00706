/*
 * Submits real-name certification for the given aid, with mobile, name and identity number, to the
 * business host. The game id is always the one in the import parameters, not a caller's choice.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 提交实名认证. Reply code and message.
 */
public class CertificationUpdateSession extends BuzHttpSession {

    public CertificationUpdateSession(String aid, String mobileNo, String realName, String identityNo) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/certificationUpdate.do", cache.hostParams.hostBusiness));
        addBillingPair("aid", aid);
        addBillingPair("mobile", mobileNo);
        // The name is encoded with the UTF-8 charset name, while accounts and uuids in these
        // requests use GBK.
        addBillingPair("realName", BillingEncode.enCode(realName, "UTF-8"));
        addBillingPair("identity", identityNo);
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}

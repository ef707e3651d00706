/*
 * Asks the login host to text a login code to a number; the code is later sent with
 * SMSLoginSession. The uuid is derived here from the number itself, and the SMS type comes from
 * the import parameters.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 短信登录: asks for the login code. Reply code 1 with data.remainderCounts, 21005 when the
 * day's limit is reached (MobileSendResponse).
 */
public class RequestSMSLoginSession extends BuzHttpSession {

    public RequestSMSLoginSession(String mobileNo) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/sendLoginSms.do", cache.hostParams.hostLogin));
        addBillingPair("mobile", mobileNo);
        // Because the uuid is computed from mobileNo, every request for the same number gives
        // getUUID the same input. SMSLoginSession, by contrast, takes its uuid from the caller.
        addBillingPair("uuid", BillingEncode.enCode(CommonUtil.getUUID(mobileNo), "GBK"));
        addBillingPair("gameId", cache.importParams.gameId);
        addBillingPair("smsType", cache.importParams.smsLoginType);
        buildParamPair();
    }
}

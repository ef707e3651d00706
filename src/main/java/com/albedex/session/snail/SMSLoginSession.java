/*
 * Logs in with a number and the SMS code requested by RequestSMSLoginSession. aid and sex are
 * added only when present, and extendValue is added after the billing pairs are built.
 */
package com.albedex.session.snail;

import android.text.TextUtils;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 短信验证码登录. aid and sex are sent only when given. Reply sessionId, aid, account
 * (BillingLoginResponse).
 */
public class SMSLoginSession extends BuzHttpSession {

    public SMSLoginSession(String mobileNo, String code, String uuid, String aid, String sex) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/smsLogin.do", cache.hostParams.hostLogin));
        addBillingPair("mobile", mobileNo);
        addBillingPair("code", code);
        // A null uuid is swapped for an empty string before encoding, so enCode never receives
        // null here.
        addBillingPair("uuid", BillingEncode.enCode(uuid == null ? "" : uuid, "GBK"));
        addBillingPair("gameId", cache.importParams.gameId);
        // TextUtils.isEmpty is true for both null and "", so either leaves the pair out. For
        // example, aid "" with sex "1" sends only sex.
        if (!TextUtils.isEmpty(aid)) {
            addBillingPair("aid", aid);
        }
        if (!TextUtils.isEmpty(sex)) {
            addBillingPair("sex", sex);
        }
        buildParamPair();
        // extendValue follows buildParamPair, as in the other login requests.
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }
}

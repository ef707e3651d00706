/*
 * Prepares a login request to the generalLogin endpoint on the login host. Account, hashed
 * password, a per-account uuid and the game ID are sent as billing pairs. All billing pairs are
 * added before buildParamPair() runs, and extendValue and version are added after it as plain
 * parameters.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

public class CommonLoginSession extends BuzHttpSession {

    public CommonLoginSession(String account, String password) {
        setAddress(String.format("%s/passport/generalLogin.do", DataCache.getInstance().hostParams.hostLogin));
        // Account and uuid are encoded with GBK, while the password is sent as its MD5 hash.
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", BillingEncode.MD5(password));
        addBillingPair("uuid", BillingEncode.enCode(CommonUtil.getUUID(account), "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
        addParam("version", "2");
    }

    /**
     * With pwdIsMD5 TRUE the password is sent as given. FALSE or null hashes it, because
     * Boolean.TRUE.equals(null) is false.
     */
    public CommonLoginSession(String account, String pwd, Boolean pwdIsMD5){
        setAddress(String.format("%s/passport/generalLogin.do", DataCache.getInstance().hostParams.hostLogin));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        if (Boolean.TRUE.equals(pwdIsMD5)){
            addBillingPair("pwd", pwd);
        } else {
            addBillingPair("pwd", BillingEncode.MD5(pwd));
        }
        addBillingPair("uuid", BillingEncode.enCode(CommonUtil.getUUID(account), "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
        addParam("version", "2");
    }
}

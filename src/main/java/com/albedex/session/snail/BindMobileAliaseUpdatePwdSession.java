/*
 * Builds the phone-as-login-name request on hostLogin. Unlike the other passport calls it sends no
 * session value and identifies the account by its GBK-encoded name and old password. Both
 * passwords are hashed here, so callers pass plain text for both, unlike BindAccountSession's
 * oldPwd.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 手机号设为登录名并改密码: the new number (with the code sent to it) becomes the account's alias. Reply code
 * 1.
 */
public class BindMobileAliaseUpdatePwdSession extends BuzHttpSession {

    public BindMobileAliaseUpdatePwdSession(String account, String mobileNo, String smsCode, String oldPwd, String newPwd) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/bindMobileAliaseUpdatePwd.do", cache.hostParams.hostLogin));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("mobile", mobileNo);
        addBillingPair("smscode", smsCode);
        addBillingPair("oldPwd", BillingEncode.MD5(oldPwd));
        addBillingPair("newPwd", BillingEncode.MD5(newPwd));
        buildParamPair();
    }
}

/*
 * Changes the password of the logged-in account using the cached session id and aid. Old and new
 * passwords go through BillingEncode.MD5 and the uuid is encoded with GBK. The three-argument
 * constructor passes false, so the old password is hashed unless the caller marks it as already
 * hashed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 修改密码 with the old one (already MD5 when ignoreOldPswd is true). Reply code 1, 13107 when the
 * old password is wrong, errorMsg otherwise (ModifyPwdResponse).
 */
public class ModifyPwdByOldCodeSession extends BuzHttpSession {

    public ModifyPwdByOldCodeSession(String oldPwd, String newPwd, String uuid) {
        this(oldPwd, newPwd, uuid, false);
    }

    public ModifyPwdByOldCodeSession(String oldPwd, String newPwd, String uuid, Boolean ignoreOldPswd) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/modifyPwd.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        // Boolean.TRUE.equals treats a null ignoreOldPswd like false, so null also hashes the old
        // password. Only TRUE sends it unchanged, for example a stored hash.
        addBillingPair("oldPwd", Boolean.TRUE.equals(ignoreOldPswd) ? oldPwd : BillingEncode.MD5(oldPwd));
        // The new password is hashed whatever ignoreOldPswd says.
        addBillingPair("newPwd", BillingEncode.MD5(newPwd));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }
}

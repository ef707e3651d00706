/*
 * Sends a logout request for the cached account to the oneKeyToLogout endpoint. refreshData clears
 * the locally cached account state only after the server reports success.
 */
package com.albedex.session.snail;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

public class CommonLogoutSession extends BuzHttpSession {

    public CommonLogoutSession(String uuidStr) {
        setAddress(String.format("%s/passport/oneKeyToLogout.do", DataCache.getInstance().hostParams.hostLogin));
        addBillingPair("uuid", BillingEncode.enCode(uuidStr, "GBK"));
        // aid is read from the cached account, so this session must be built while that account is
        // still loaded.
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }

    /**
     * Only code 1 clears state: the cached account becomes a fresh Account and the stored current
     * account is cleared. Any other code, including an unparsable body, leaves everything as it
     * was.
     */
    public static void refreshData(String response) {
        BaseResponse baseResponse = new BaseResponse(response);
        if (baseResponse.getCode() == 1) {
            DataCache.getInstance().account = new Account();
            AccountManager.clearCurrentAccount();
        }
    }
}

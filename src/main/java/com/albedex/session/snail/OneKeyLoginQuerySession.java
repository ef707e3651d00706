/*
 * Fetches the service number the device must text its one-key login SMS to. The number is chosen
 * by the operator code CommonUtil reads from the SIM. OneKeyLoginPreSession then asks whether that
 * SMS has arrived.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 一键登录初始化: the service number the device must send its login SMS to, picked by the SIM's
 * operator. Reply code 1 with mobile.
 */
public class OneKeyLoginQuerySession extends BuzHttpSession {

    public OneKeyLoginQuerySession() {
        this(DataCache.getInstance().importParams.gameId);
    }

    public OneKeyLoginQuerySession(String gameId) {
        setAddress(String.format("%s/passport/oneKeyLoginQuery.do", DataCache.getInstance().hostParams.hostLogin));
        addBillingPair("operator", CommonUtil.getIMSICode());
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}

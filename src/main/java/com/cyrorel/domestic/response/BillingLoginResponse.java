/*
 * Parses a login reply into session id, account, aid and alias strings, read from the top level of
 * the JSON when getCode() returns 1; each getter returns the stored value.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录数据
 */
public class BillingLoginResponse extends BaseResponse {
    private String sessionId;
    private String account;
    private String aid;
    private String alias;

    public BillingLoginResponse(String jsonStr) {
        super(jsonStr);

        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Keys are checked one by one, so a reply carrying only some of them fills those
                // fields and leaves the others null.
                if (jsonObject.has("sessionId")) {
                    sessionId = jsonObject.getString("sessionId");
                }
                if (jsonObject.has("aid")) {
                    aid = jsonObject.getString("aid");
                }
                if (jsonObject.has("account")) {
                    account = jsonObject.getString("account");
                }
                if (jsonObject.has("alias")) {
                    alias = jsonObject.getString("alias");
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the exception is printed and swallowed, so the getters return
            // whatever was read before the failure.
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public String getAid() {
        return aid;
    }

    public String getAlias() {
        return alias;
    }
}

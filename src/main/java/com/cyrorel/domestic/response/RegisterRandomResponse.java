/*
 * Holds a randomly generated account returned by the server: the account name, its password and
 * its aid, parsed from the top level when getCode() returns 1.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机账号信息
 */
public class RegisterRandomResponse extends BaseResponse {

    private String account;
    private String pwd;
    private String aid;

    public RegisterRandomResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The server's key names differ from the fields: "passport" fills account and
                // "passwd" fills pwd; a missing key leaves its field null.
                if (jsonObject.has("passport")) {
                    account = jsonObject.getString("passport");
                }
                if (jsonObject.has("passwd")) {
                    pwd = jsonObject.getString("passwd");
                }
                if (jsonObject.has("aid")) {
                    aid = jsonObject.getString("aid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getAid() {
        return aid;
    }
}

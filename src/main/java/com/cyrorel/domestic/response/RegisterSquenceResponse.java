/*
 * Reads a sequence-based account name from the reply's "userName" key when getCode() returns 1.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列号账号
 */
public class RegisterSquenceResponse extends BaseResponse {

    private String account;

    public RegisterSquenceResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The key is "userName", not "account"; when it is absent or the code is not 1,
                // getAccount returns null.
                if (jsonObject.has("userName")) {
                    account = jsonObject.getString("userName");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccount() {
        return account;
    }
}

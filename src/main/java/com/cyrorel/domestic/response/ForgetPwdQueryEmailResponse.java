/*
 * Reads whether an email is bound, and which email it is, from a forgotten-password query reply,
 * only when getCode() returns 1; otherwise email stays null.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱查询结果
 */
public class ForgetPwdQueryEmailResponse extends BaseResponse {
    private boolean isBind; // 是否已经绑定了邮箱
    private String email;

    public ForgetPwdQueryEmailResponse(String jsonStr) {
        super(jsonStr);

        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("bindState")) {
                    // Bind state arrives as a string; only "1" counts as bound, so "0", other text
                    // or a missing key give false.
                    isBind = jsonObject.getString("bindState").equals("1");
                }
                if (jsonObject.has("email")) {
                    email = jsonObject.getString("email");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isBind() {
        return isBind;
    }

    public String getEmail() {
        return email;
    }
}

/*
 * Stores the optional "errorMsg" string from a change-password reply, read only when getCode()
 * returns 1.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码返回信息
 */
public class ModifyPwdResponse extends BaseResponse {

    private String errorMsg; // 错误信息

    public ModifyPwdResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The message is read only on code 1, so for any other code getErrorMsg returns
                // null.
                if (jsonObject.has("errorMsg")) {
                    errorMsg = jsonObject.getString("errorMsg");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

/*
 * Parses a server's JSON reply into a code and a message, accepting several key layouts; all the
 * work happens in the constructor.
 */
package com.cyrorel.cashier.net.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台接口的通用应答：code 取自 result、code、msgcode 或 status + data.msgcode，1 = 成功
 */
public class BaseResponse {

    private int code;
    private String message = "";

    public BaseResponse(String httpResponseStr) {
        // For a null reply, code stays 0 and message stays empty, so isCodeSuccess is false and
        // getCodeMessage gives "0".
        if (httpResponseStr == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(httpResponseStr);
            // Later matches overwrite code in the order result, code, msgcode, status; for example
            // {"result":1,"msgcode":5} ends with 5.
            if (object.has("result")) {
                code = object.getInt("result");
            }
            if (object.has("code")) {
                // getString also returns a numeric value as text, so "code":200 parses to 200; any
                // other non-number gives 0.
                String codeStr = object.getString("code");
                if (codeStr.equals("success")) {
                    code = 1;
                } else {
                    try {
                        code = Integer.parseInt(codeStr);
                    } catch (NumberFormatException e) {
                        code = 0;
                    }
                }
            }
            if (object.has("msgcode")) {
                code = object.getInt("msgcode");
            }
            if (object.has("msg")) {
                message = object.getString("msg");
            }
            // message wins over msg when both are present.
            if (object.has("message")) {
                message = object.getString("message");
            }
            if (object.has("status")) {
                code = "success".equals(object.getString("status")) ? 1 : 0;
                JSONObject data = object.optJSONObject("data");
                if (data != null && data.has("msgcode")) {
                    code = data.getInt("msgcode");
                }
                if (data != null && data.has("message")) {
                    message = data.getString("message");
                }
            }
        } catch (JSONException e) {
            // A type mismatch, such as "result":"x", throws and stops parsing; fields set before
            // it are kept.
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public Boolean isCodeSuccess() {
        return code == 1;
    }

    public String getCodeMessage() {
        return TextUtils.isEmpty(message) ? String.valueOf(code) : message;
    }
}

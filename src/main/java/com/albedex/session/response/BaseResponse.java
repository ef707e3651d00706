/*
 * Parses a JSON reply body into one integer code, an optional code string, a message and a status,
 * reconciling several reply shapes. The constructor reads keys in a fixed order, and later keys
 * overwrite earlier ones: result, then code, then msgcode, then status with its nested data.
 * Subclasses call this constructor first, then read their own fields, and rely on getCode() to
 * decide success. When no message was received, the message getters fall back to a resource string
 * followed by the code.
 */
package com.albedex.session.response;

import android.text.TextUtils;

import com.cyrorel.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    /**
     * Defaults to 0, so a body that is not valid JSON, or that has none of the code keys, reads as
     * not successful.
     */
    private int code;
    /**
     * Set only when the code key holds text other than success, fail, "1" or "0". It is kept even
     * when that text is not numeric; otherwise it stays empty.
     */
    private String codeStr = "";
    private String message = "";
    private String status = "";

    public BaseResponse(String httpResponseStr) {
        try {
            JSONObject object = new JSONObject(httpResponseStr);

            // Each matching key overwrites code. For example, {"result":0,"code":"success"} ends
            // with code 1.
            if (object.has("result")) {
                code = object.getInt("result");
            }

            if (object.has("code")) {
                // Text codes are mapped as follows: "success" and "1" give 1, "fail" and "0" give
                // 0, other numeric text such as "-3" gives -3, and non-numeric text gives 0.
                if (object.get("code") instanceof String) {
                    String codeStr = object.getString("code");
                    if (codeStr.equals("success") || codeStr.equals("1")) {
                        code = 1;
                    } else if (codeStr.equals("fail") || codeStr.equals("0")) {
                        code = 0;
                    } else {
                        try {
                            this.codeStr = codeStr;
                            code = Integer.valueOf(codeStr);
                        } catch (Exception _ex) {
                            code = 0;
                        }
                    }
                } else {
                    code = object.getInt("code");
                }
            }

            // msgcode overrides whatever result or code produced.
            if (object.has("msgcode")) {
                code = object.getInt("msgcode");
            }
            if (object.has("msg")) {
                message = object.getString("msg");
            }
            // When both keys are present, message wins over msg.
            if (object.has("message")) {
                message = object.getString("message");
            }

            // A status key overrides every earlier code: "success" gives 1 and any other status
            // gives 0. For example, {"code":1,"status":"error"} ends with code 0.
            if (object.has("status")) {
                status = object.getString("status");
                if (status.equals("success")) {
                    code = 1;
                } else {
                    code = 0;
                }

                // Data is read only when status is present. A nested msgcode or message replaces
                // the top-level value, so {"status":"success","data":{"msgcode":5}} ends with code
                // 5. If data is not an object, getJSONObject throws and parsing stops with the
                // values already set.
                if (object.has("data")) {
                    JSONObject data_object = object.getJSONObject("data");

                    if (data_object != null) {
                        if (data_object.has("msgcode")) {
                            code = data_object.getInt("msgcode");
                        }
                        if (data_object.has("message")) {
                            message = data_object.getString("message");
                        }
                    }
                }
            }
        } catch (JSONException jsonerror) {
            // Malformed JSON is only logged, and the fields keep whatever was set before the
            // failure.
            jsonerror.printStackTrace();
        }
    }

    public String getStatus() {
        return this.status;
    }

    public int getCode() {
        return this.code;
    }

    public String getCodeStr() {
        return this.codeStr;
    }

    protected void setCode(int code) {
        this.code = code;
    }

    /**
     * Success means exactly code 1; every other value, including the default 0, counts as failure.
     */
    public Boolean isCodeSuccess() {
        if (this.code == 1) {
            return true;
        } else {
            return false;
        }
    }

    public String getMessage() {
        // An empty message is replaced by the unknown-code resource text with the code appended.
        // For example, code -2 yields that text followed by -2.
        if (TextUtils.isEmpty(this.message)) {
            return ResUtil.getString("cyrorel_error_code_unknown") + this.code;
        } else {
            return this.message;
        }
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    /**
     * Delegates after converting the int to text, so -5 becomes "-5".
     */
    public String getCodeMessage(int code, String message) {
        return getCodeMessage(code + "", message);
    }

    /**
     * codeStr must be at least one character long, or substring throws. With no message, this
     * returns the unknown-code text plus the signed code. Otherwise it looks up the key built from
     * the unsigned code, so "-12" looks up cyrorel_error_code_12. If that lookup throws, it
     * returns the given message.
     */
    public String getCodeMessage(String codeStr, String message) {
        String firstStr = codeStr.substring(0, 1);
        // resource keys use the code without its minus sign
        String resCode = codeStr;
        if (firstStr.equals("-")) {
            resCode = codeStr.substring(1, codeStr.length());
        }
        if (TextUtils.isEmpty(message)) {
            return ResUtil.getString("cyrorel_error_code_unknown") + codeStr;
        } else {
            try {
                return ResUtil.getString("cyrorel_error_code_" + resCode);
            } catch (Exception _ex) {
                return message;
            }
        }
    }

    /**
     * Does the same lookup using this response's own code and message. The int-to-text conversion
     * always yields at least one character.
     */
    public String getCodeMessage() {
        String codeStr = this.code + "";
        String firststr = codeStr.substring(0, 1);
        String resCode = codeStr;
        if (firststr.equals("-")) {
            resCode = codeStr.substring(1, codeStr.length());
        }
        if (TextUtils.isEmpty(message)) {
            return ResUtil.getString("cyrorel_error_code_unknown") + codeStr;
        } else {
            try {
                return ResUtil.getString("cyrorel_error_code_" + resCode);
            } catch (Exception _ex) {
                return message;
            }
        }
    }
}

/*
 * Pulls errormsg out of callback error text. Input that is not JSON, including null, and JSON
 * without errormsg both leave the message as "".
 */
package com.albedex.session.response;

import org.json.JSONObject;

/**
 * Reads the error JSON a failed call hands its callback: {"errorcode":"..","errormsg":".."}.
 * Anything else gives an empty message.
 */
public class CallBackErrorMsgResponse {

    private String errorMsg = "";

    public CallBackErrorMsgResponse(String errMessage) {
        try {
            JSONObject json = new JSONObject(errMessage);
            errorMsg = json.optString("errormsg");
        } catch (Exception e) {
            // not the error JSON: no message
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

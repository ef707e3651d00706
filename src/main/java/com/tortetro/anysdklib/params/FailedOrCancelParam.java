/*
 * Shared by every failure and cancel callback; its only named value is the message.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends ParameterMap<FailedOrCancelParam> {
    public FailedOrCancelParam msg(String value) {
        return param("msg", value);
    }

    public String msg() {
        return string("msg");
    }
}

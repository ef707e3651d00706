/*
 * The payment success result, carrying only a message that msg sets and reads.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends ParameterMap<PaySuccessParam> {
    public PaySuccessParam msg(String value) {
        return param("msg", value);
    }

    public String msg() {
        return string("msg");
    }
}

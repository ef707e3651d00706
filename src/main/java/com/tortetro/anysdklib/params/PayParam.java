/*
 * The payment request AnySDK.pay hands to the sub's onPay together with the PayCallback. Every
 * field is set by chaining and none has a getter, so the sub reads them with param(key).
 */
package com.tortetro.anysdklib.params;

public class PayParam extends ParameterMap<PayParam> {
    public PayParam orderNumber(String value) {
        return param("orderNumber", value);
    }

    public PayParam productId(String value) {
        return param("productId", value);
    }

    public PayParam productName(String value) {
        return param("productName", value);
    }

    public PayParam desc(String value) {
        return param("desc", value);
    }

    public PayParam backURL(String value) {
        return param("backURL", value);
    }

    public PayParam token(String value) {
        return param("token", value);
    }

    public PayParam extra(String value) {
        return param("extra", value);
    }

    public PayParam signature(String value) {
        return param("signature", value);
    }

    public PayParam userId(String value) {
        return param("userId", value);
    }

    public PayParam channelOrder(String value) {
        return param("channelOrder", value);
    }

    /**
     * amount and price are stored as Integer, unlike the String fields above, so param(key)
     * returns an Integer for them, not text.
     */
    public PayParam amount(int value) {
        return param("amount", value);
    }

    public PayParam price(int value) {
        return param("price", value);
    }
}

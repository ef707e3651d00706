/*
 * The result of order creation: setters write orderNumber and channelId, and getters read
 * orderNumber and extra. extra has no setter here, so only a generic param call fills it.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends ParameterMap<CreateOrderCallbackParam> {
    public CreateOrderCallbackParam orderNumber(String value) {
        return param("orderNumber", value);
    }

    public CreateOrderCallbackParam channelId(String value) {
        return param("channelId", value);
    }

    public String orderNumber() {
        return string("orderNumber");
    }

    public String extra() {
        return string("extra");
    }
}

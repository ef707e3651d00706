/*
 * The order request from the game: serverId and accountId have setters, while price has only a
 * getter and stays null unless set through param.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends ParameterMap<CreateOrderParam> {
    public CreateOrderParam serverId(String value) {
        return param("serverId", value);
    }

    public CreateOrderParam accountId(String value) {
        return param("accountId", value);
    }

    public String price() {
        return string("price");
    }
}

/*
 * The login result holds userId, token and loginString, each with a chained setter and a getter. A
 * getter returns null for a value that was never set and the String.valueOf text otherwise.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends ParameterMap<LoginSuccessParam> {
    public LoginSuccessParam userId(String value) {
        return param("userId", value);
    }

    public String userId() {
        return string("userId");
    }

    public LoginSuccessParam token(String value) {
        return param("token", value);
    }

    public String token() {
        return string("token");
    }

    public LoginSuccessParam loginString(String value) {
        return param("loginString", value);
    }

    public String loginString() {
        return string("loginString");
    }
}

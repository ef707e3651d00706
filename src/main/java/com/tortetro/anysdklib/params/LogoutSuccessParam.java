/*
 * The logout result, whose msg has only a getter and is filled through param.
 */
package com.tortetro.anysdklib.params;

public class LogoutSuccessParam extends ParameterMap<LogoutSuccessParam> {
    public String msg() {
        return string("msg");
    }
}

/*
 * Carries the logout message to InitCallback; msg has a getter only.
 */
package com.tortetro.anysdklib.params;

public class InitCallbackParam extends ParameterMap<InitCallbackParam> {
    public String msg() {
        return string("msg");
    }
}

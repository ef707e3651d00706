/*
 * Empty parameter AnySDK.logout passes to onLogout ahead of the callback.
 */
package com.tortetro.anysdklib.params;

public class LogoutParam extends ParameterMap<LogoutParam> {
}

/*
 * Empty parameter AnySDK.login passes to onLogin ahead of the login callback.
 */
package com.tortetro.anysdklib.params;

public class LoginParam extends ParameterMap<LoginParam> {
}

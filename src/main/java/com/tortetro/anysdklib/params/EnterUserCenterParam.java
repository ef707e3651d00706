/*
 * Empty parameter AnySDK.enterUserCenter creates so that the sub's method gets one argument.
 */
package com.tortetro.anysdklib.params;

public class EnterUserCenterParam extends ParameterMap<EnterUserCenterParam> {
}

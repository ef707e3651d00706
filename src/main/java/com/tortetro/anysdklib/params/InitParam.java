/*
 * Empty parameter AnySDK.init passes to the sub's onInit ahead of the callback.
 */
package com.tortetro.anysdklib.params;

public class InitParam extends ParameterMap<InitParam> {
}

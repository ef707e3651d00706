/*
 * The untyped parameter map, read only through param(key) because it adds no named getters.
 */
package com.tortetro.anysdklib.params;

public class AnySDKCallbackParam extends ParameterMap<AnySDKCallbackParam> {
}

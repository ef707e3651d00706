/*
 * An empty parameter set for the switch-account call; all its behaviour comes from ParameterMap.
 */
package com.tortetro.anysdklib.params;

public class SwitchAccountParam extends ParameterMap<SwitchAccountParam> {
}

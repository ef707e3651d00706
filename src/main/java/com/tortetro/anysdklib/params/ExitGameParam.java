/*
 * Empty parameter AnySDK.exitGame creates so that onExitGame gets its one argument.
 */
package com.tortetro.anysdklib.params;

public class ExitGameParam extends ParameterMap<ExitGameParam> {
}

/*
 * One type for every named channel event; the registered name and the param values tell events
 * apart.
 */
package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/** Receives the channel's own events, registered by name with AnySDK.registerListener. */
public interface AnySDKListener {
    void onCallback(AnySDKCallbackParam param);
}

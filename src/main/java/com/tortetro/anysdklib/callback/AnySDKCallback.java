/*
 * A generic success or failure pair, both carrying the untyped AnySDKCallbackParam map.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

public interface AnySDKCallback {
    void onSuccess(AnySDKCallbackParam param);
    void onFailed(AnySDKCallbackParam param);
}

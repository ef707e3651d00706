/*
 * AnySDK.createOrder passes it to the sub's onCreateOrder, after the order parameter.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam param);
    void onCreateOrderFailed(FailedOrCancelParam param);
}

/*
 * Passed with the PayParam to the sub's onPay; success, failure and cancellation each get their
 * own method.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam param);
    void onPayFailed(FailedOrCancelParam param);
    void onPayCancel(FailedOrCancelParam param);
}

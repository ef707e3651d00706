/*
 * AnySDK.logout passes it to the sub's onLogout with a success or a failure outcome.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;

public interface LogoutCallback {
    void onLogoutSuccess(LogoutSuccessParam param);
    void onLogoutFailed(FailedOrCancelParam param);
}

/*
 * AnySDK.login passes it to the sub's onLogin; failure and cancellation are reported separately,
 * both with a message param.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam param);
    void onLoginFail(FailedOrCancelParam param);
    void onLoginCancel(FailedOrCancelParam param);
}

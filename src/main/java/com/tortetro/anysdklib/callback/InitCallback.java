/*
 * AnySDK.init passes it to the sub's onInit; its one method reports an account logout.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

public interface InitCallback {
    void onChannelAccountLogout(InitCallbackParam param);
}

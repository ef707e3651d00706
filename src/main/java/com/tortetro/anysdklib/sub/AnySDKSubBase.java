/*
 * Declares the hooks a channel implements for the SDK's calls: a subclass must supply init, login,
 * order creation, payment, logout and the role, exit and login-info reports, while the user centre
 * and account switching default to doing nothing. The asynchronous hooks send their results back
 * through the callback each one is handed, not through a return value.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;

/**
 * A channel's implementation of the AnySDK calls. AnySDK creates the channel's sub by name, gives it
 * the game activity, and maps each of its calls to the matching onXxx here.
 */
public abstract class AnySDKSubBase {
    /**
     * Null until attach has run; attach is the only code here that sets it.
     */
    protected Activity activity;
    protected Context appContext;

    /**
     * Final, so a channel cannot change how the activity is stored; a second call replaces the
     * first.
     */
    public final void attach(Activity activity) {
        this.activity = activity;
    }

    protected abstract void onInit(InitParam p, InitCallback c);

    protected abstract void onLogin(LoginParam p, LoginCallback c);

    protected abstract void onCreateOrder(CreateOrderParam p, CreateOrderCallback c);

    protected abstract void onPay(PayParam p, PayCallback c);

    /**
     * Optional: the empty body lets a channel without a user centre ignore this call.
     */
    protected void onEnterUserCenter(EnterUserCenterParam p) {
    }

    protected abstract void onLogout(LogoutParam p, LogoutCallback c);

    protected abstract void onCreateRole(CreateRoleParam p);

    protected abstract void onRoleLevelUp(RoleLevelUpParam p);

    protected abstract void onExitGame(ExitGameParam p);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam p);

    protected void onSwitchAccount(SwitchAccountParam p) {
    }
}

/*
 * Decides, right after creation, which login page comes next from an integer "state" page
 * argument. STATE_LOGIN forwards to automatic login only when a usable current account is stored,
 * and otherwise to the main login page. STATE_LOGIN_CHANGE always forwards to the main login page.
 * Both paths initialise AccountManager before using it.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;

public class LoginAdapterPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@SnailPay." + LoginAdapterPage.class.getSimpleName();

    public static final String STATE = "state";

    public static final byte STATE_LOGIN = 1;
    public static final byte STATE_LOGIN_CHANGE = 2;

    /**
     * Stays 0 when the argument is absent, so neither branch in onCreate runs and no page is
     * forwarded to.
     */
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getPageArgs() != null) {
            if (getPageArgs().containsKey(STATE))
                state = getPageArgs().getInt(STATE);
        }

        if (state == STATE_LOGIN)
            login();
        else if (state == STATE_LOGIN_CHANGE)
            loginChange();

    }

    private void login() {
        AccountManager.initAccountManager(getContext());

        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            Log.d(TAG, "current account is null");
            getPageManager().forward(LoginMainPage.class, false);
            return;
        }

        // An SMS-type account with no UUID cannot be logged in automatically, so it is routed the
        // same way as a missing account.
        if (account.getType().equals("type.sms") && TextUtils.isEmpty(account.getUuid())) {
            Log.d(TAG, "current account is null");
            getPageManager().forward(LoginMainPage.class, false);
            return;
        }

        getPageManager().forward(LoginAutoPage.class, false);
    }

    private void loginChange() {
        AccountManager.initAccountManager(getContext());

        getPageManager().forward(LoginMainPage.class, false);
    }

}

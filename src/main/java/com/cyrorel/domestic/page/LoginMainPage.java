/*
 * Main login screen offering QQ, WeChat, one-tap random-account login, and links to the account
 * login and registration pages. Each successful login path ends the same way: a BlackDialogAccount
 * goes into SnailPayDataCache.blackDialogAccount, BlackDialogPage opens and the page stack is
 * cleared. The QQ and WeChat helpers are created on first tap and then kept. onActivityResult
 * relays system results to the QQ helper, and onRequestPermissionsResult relays them to the
 * pending permission request. Closing or pressing back finishes the activity and reports the login
 * action with code 0.
 */
package com.cyrorel.domestic.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.RegisterRandomResponse;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.AlertUtil;
import com.albedex.SnailRegisterManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.data.QQUserParams;
import com.albedex.data.WechatUserParams;
import com.albedex.qq.QQLoginHelper;
import com.albedex.utils.PermissionRequest;
import com.albedex.wechat.WeChatLoginHelper;

public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener {

    private static final String TAG = "@SnailPay." + LoginMainPage.class.getSimpleName();

    private View thirdView;
    private View buttonClose;
    private View buttonVersion;
    private int buttonVersionClickCount;
    private View buttonQQ;
    private View buttonWechat;
    private View buttonLogin;
    private View buttonRegister;
    private View buttonRandomRegister;

    private QQLoginHelper qqLoginHelper;
    private WeChatLoginHelper weChatLoginHelper;


    /**
     * Created only when random login needs the phone-state permission; onRequestPermissionsResult
     * passes results to it.
     */
    private PermissionRequest permissionRequest;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("login_main_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thirdView = findViewById(Res.getViewId("login_main_view_third"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonVersion = findViewById(Res.getViewId("login_main_button_version"));
        buttonVersion.setOnClickListener(this);

        buttonQQ = findViewById(Res.getViewId("main_login_button_qq"));
        buttonQQ.setOnClickListener(this);
        buttonWechat = findViewById(Res.getViewId("main_login_button_wechat"));
        buttonWechat.setOnClickListener(this);

        buttonRandomRegister = findViewById(Res.getViewId("login_main_button_random_register"));
        buttonRandomRegister.setOnClickListener(this);

        buttonLogin = findViewById(Res.getViewId("login_main_button_login"));
        buttonLogin.setOnClickListener(this);
        buttonRegister = findViewById(Res.getViewId("login_main_button_register"));
        buttonRegister.setOnClickListener(this);

        // The third-party section and the random-login button are shown or hidden from
        // SnailPayDataCache flags, read once at creation.
        thirdView.setVisibility(SnailPayDataCache.getInstance().showThirdLogin ? View.VISIBLE : View.GONE);
        buttonRandomRegister.setVisibility(SnailPayDataCache.getInstance().showRandomLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper is null until the QQ button is first tapped, so results that arrive before
        // any QQ login are only logged.
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        Log.d(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" + resultCode);
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
        // Sends the same code-0 "action.login" report as the close button, so both ways of leaving
        // this page report alike.
        SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the request started in onClick, whose callback may then call
        // randomRegister.
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (v.equals(buttonVersion)) {
            if (buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                // On the fourth tap, after three counted taps (0→3), this also turns on HTTP log
                // saving in the engine, not only the version alert.
                MyEngine.getEngine().setSaveHttpLog(true);
                AlertUtil.show(getContext(), "version: 3.0.29");
            }
        } else if (v.equals(buttonRandomRegister)) {


            // A stored random account is reused directly. A new one is registered only when none
            // exists, and only after READ_PHONE_STATE is granted.
            Account account = AccountManager.getRandomAccount();
            if (account == null) {
                permissionRequest = new PermissionRequest(getActivity());
                // 10000 is passed as the request code. If the permission is denied, the callback
                // does nothing and the user stays on this page.
                permissionRequest.startRequest("android.permission.READ_PHONE_STATE", 10000, new PermissionRequest.Callback() {
                    @Override
                    public void onCallback(boolean allowGrand) {
                        if (allowGrand) {
                            randomRegister();
                        }
                    }
                });
            } else {
                AccountManager.setAccount(account);
                SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                SnailPayDataCache.getInstance().blackDialogAccount.account = account;
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }

        } else if (v.equals(buttonLogin)) {
            // to LoginPage
            getPageManager().forward(LoginPage.class);

        } else if (v.equals(buttonRegister)) {
            // to RegisterPage
            getPageManager().forward(RegisterPage.class);

        } else if (v.equals(buttonQQ)) {
            // Created once and reused, so onActivityResult reaches the same instance that started
            // the login.
            if (qqLoginHelper == null) {
                qqLoginHelper = new QQLoginHelper(getActivity());
            }
            qqLoginHelper.loginQQ(new QQLoginHelper.QQLoginResultListener() {
                @Override
                public void onResult(int code, String msg, QQUserParams qqUserParams) {
                    // Code 1 means success; any other code shows the helper's message as a toast
                    // and keeps the user on this page.
                    if (code == 1) {
                        // The current Account holds only the type. Nickname, access token and open
                        // ID travel in the BlackDialogAccount.
                        Account acc = new Account();
                        acc.setType("type.qq");
                        AccountManager.setCurrentAccount(acc);

                        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
                        blackDialogAccount.account = acc;
                        blackDialogAccount.userName = qqUserParams.getNickname();
                        blackDialogAccount.token = qqUserParams.getAccessToken();
                        blackDialogAccount.userId = qqUserParams.getOpenId();

                        SnailPayDataCache.getInstance().blackDialogAccount = blackDialogAccount;
                        getPageManager().forward(BlackDialogPage.class);
                        getPageManager().clearAllPageStack();

                    } else {
                        T.shortShow(getContext(), msg);
                    }
                }
            });

        } else if (v.equals(buttonWechat)) {
            if (weChatLoginHelper == null) {
                weChatLoginHelper = new WeChatLoginHelper(getActivity());
            }
            weChatLoginHelper.weChatLogin(new WeChatLoginHelper.WeChatLoginResultListener() {
                @Override
                public void onResult(int code, String msg, WechatUserParams wechatUserParams) {
                    if (code == 1) {
                        Account acc = new Account();
                        acc.setType("type.wechat");
                        AccountManager.setCurrentAccount(acc);

                        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
                        blackDialogAccount.userName = wechatUserParams.getNickname();
                        blackDialogAccount.account = acc;
                        blackDialogAccount.token = wechatUserParams.getAccess_token();
                        // The WeChat result adds a refresh token, which the QQ path does not have.
                        blackDialogAccount.refreshToken = wechatUserParams.getRefresh_token();
                        blackDialogAccount.userId = wechatUserParams.getOpenid();

                        SnailPayDataCache.getInstance().blackDialogAccount = blackDialogAccount;

                        getPageManager().forward(BlackDialogPage.class);
                        getPageManager().clearAllPageStack();

                    } else {
                        T.shortShow(getContext(), msg);
                    }
                }
            });


        }

    }

    /**
     * Requests a random account from the server. When both the request and the response code
     * succeed, it stores the account as the random account and continues to BlackDialogPage,
     * marked as a new registration.
     */
    private void randomRegister() {
        SnailRegisterManager.registerByRandom(getContext(), new Callback() {
            @Override
            public void onCallback(boolean success, String response, String[] data, String message) {
                if (success) {
                    // There are two failure levels: a failed request goes to httpIsFail, while a
                    // parsed response whose code is not 1 shows its code message.
                    RegisterRandomResponse registerRandomResponse = new RegisterRandomResponse(response);
                    if (registerRandomResponse.getCode() == 1) {
                        String name = registerRandomResponse.getAccount();
                        String pwd = registerRandomResponse.getPwd();
                        final Account account = new Account();
                        account.setType("type.random");
                        account.setAccount(name);
                        account.setPwd(pwd);
                        // The aid arrives as a string and is parsed to an int; a non-numeric value
                        // throws NumberFormatException here.
                        account.setAid(Integer.parseInt(registerRandomResponse.getAid()));

                        // Stored as the random account, so the next random-login tap takes the
                        // reuse branch in onClick instead of registering again.
                        AccountManager.setRandomAccount(account);
                        SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        SnailPayDataCache.getInstance().blackDialogAccount.account = account;
                        // "1" marks a freshly registered account for BlackDialogPage. The reuse
                        // path in onClick leaves isRegister unset.
                        SnailPayDataCache.getInstance().blackDialogAccount.isRegister = "1";
                        getPageManager().forward(BlackDialogPage.class);
                        getPageManager().clearAllPageStack();
                    } else {
                        T.shortShow(getContext(), registerRandomResponse.getCodeMessage());
                    }
                } else {
                    httpIsFail(TAG, getContext(), message);
                }
            }
        });
    }
}

/*
 * Logs the stored current account in again without user input, then opens BlackDialogPage and
 * clears the page stack. QQ and WeChat accounts go through their login helpers, whose listeners
 * build a fresh Account and BlackDialogAccount from the returned user params. Any other type is
 * passed on as stored. SnailPayDataCache.blackDialogAccount carries the result to BlackDialogPage.
 * For the QQ flow to finish, onActivityResult has to relay activity results to the QQ helper.
 */
package com.cyrorel.domestic.page;

import android.content.Intent;
import android.os.Bundle;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.T;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.data.DataCache;
import com.albedex.data.QQUserParams;
import com.albedex.data.WechatUserParams;
import com.albedex.qq.QQLoginHelper;
import com.albedex.wechat.WeChatLoginHelper;

/**
 * 一些前提数据，在LoginAdapterPage充分验证
 */
public class LoginAutoPage extends AbstractEmptyDialogPage {

    /**
     * Kept after onCreate so that onActivityResult knows whether the QQ helper is in use.
     */
    private String type;

    private QQLoginHelper qqLoginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        type = account.getType();
        if (type.equals("type.qq")) {
            qqLoginHelper = new QQLoginHelper(getActivity());
            qqLoginHelper.loginQQ(new QQLoginHelper.QQLoginResultListener() {
                @Override
                public void onResult(int code, String msg, QQUserParams qqUserParams) {
                    // A code of 1 is the success value; any other code shows the helper's message
                    // as a toast and leaves this page open.
                    if (code == 1) {
                        // The new current account holds only the type. Nickname, access token and
                        // open ID travel in the BlackDialogAccount instead.
                        Account acc = new Account();
                        acc.setType("type.qq");
                        AccountManager.setCurrentAccount(acc);

                        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
                        blackDialogAccount.account = acc;
                        blackDialogAccount.userName = qqUserParams.getNickname();
                        blackDialogAccount.token = qqUserParams.getAccessToken();
                        blackDialogAccount.userId = qqUserParams.getOpenId();

                        // The cache is filled before forwarding so that the account is in place
                        // when BlackDialogPage starts.
                        SnailPayDataCache.getInstance().blackDialogAccount = blackDialogAccount;
                        getPageManager().forward(BlackDialogPage.class);
                        getPageManager().clearAllPageStack();

                    } else {
                        T.shortShow(getContext(), msg);
                    }
                }
            });
        } else if (type.equals("type.wechat")) {
            WeChatLoginHelper weChatLoginHelper = new WeChatLoginHelper(getActivity());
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
                        // Unlike the QQ result, the WeChat result also carries a refresh token,
                        // which is kept.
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
        } else {
            // Other types, such as common or random accounts, skip re-authentication. The stored
            // account is placed both in SnailPayDataCache and in DataCache.account.
            SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            SnailPayDataCache.getInstance().blackDialogAccount.account = account;
            DataCache.getInstance().account = account;
            getPageManager().forward(BlackDialogPage.class);
            getPageManager().clearAllPageStack();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ flow needs activity results, and qqLoginHelper is created only when the type
        // is QQ.
        if (type.equals("type.qq")) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Dialog page that lets the signed-in user change their password. It shows the current account
 * name and checks the three inputs locally, then signs in through requestLogin and asks
 * AlbeDexManager to change the password. Each submit click copies the inputs into fields that the
 * asynchronous callback reads later, so the values sent and saved are those of the most recent
 * click. On success the saved account is updated, the page goes back, and the new password is
 * handed to SnailPayDataCache in plain or MD5 form.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.ModifyPwdResponse;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.session.base.BillingEncode;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.MyAlertDialog;

public class ModifyPwdPage extends AbstractDialogPage implements View.OnClickListener {
    private static final String TAG = "@SnailPay." + ModifyPwdPage.class.getSimpleName();

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("modify_pwd_activity");
    }

    private View button;
    private View buttonBack;
    private View buttonClose;
    private TextView textAccount;
    private EditText inputOldPwd;
    private EditText inputNewPwd1;
    private EditText inputNewPwd2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        textAccount = (TextView) findViewById(Res.getViewId("modify_pwd_text_account"));
        inputOldPwd = (EditText) findViewById(Res.getViewId("modify_pwd_input_old_pwd"));
        inputNewPwd1 = (EditText) findViewById(Res.getViewId("modify_pwd_input_new_pwd1"));
        inputNewPwd2 = (EditText) findViewById(Res.getViewId("modify_pwd_input_new_pwd2"));
        button = findViewById(Res.getViewId("modify_pwd_button"));
        button.setOnClickListener(this);

        // A current account must exist when the page is created, otherwise getAccount() throws a
        // NullPointerException here.
        Account account = AccountManager.getCurrentAccount();
        textAccount.setText(account.getAccount());
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(button)) {
            oldPwd = inputOldPwd.getText().toString();
            newPwd1 = inputNewPwd1.getText().toString();
            newPwd2 = inputNewPwd2.getText().toString();

            // Checks run in order and stop at the first failure: empty old password, empty first
            // new password, empty second new password, then a mismatch. For example, old "a", new1
            // "b" and new2 "c" pass the three emptiness checks and reach the mismatch dialog.
            if (TextUtils.isEmpty(oldPwd)) {
                MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_old_pwd"));
            } else if (TextUtils.isEmpty(newPwd1)) {
                MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd1"));
            } else if (TextUtils.isEmpty(newPwd2)) {
                MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd2"));
            } else if (!newPwd1.equals(newPwd2)) {
                MyAlertDialog.show(getContext(), ResUtil.getString("error_10207"));
            } else {
                Account account = AccountManager.getCurrentAccount();
                // invalidPwd signals success with an empty string. Any other text is shown through
                // httpIsFail and no request is sent. It receives newPwd2, which equals newPwd1 at
                // this point.
                String error = AccountCheck.invalidPwd(account.getAccount(), oldPwd, newPwd2);
                if (!error.equals("")) {
                    httpIsFail(TAG, getContext(), error);
                } else {
                    requestModifyPwd();
                }
            }
        }
    }

    /**
     * Written on each submit click and read again inside the asynchronous callback of
     * requestModifyPwd.
     */
    private String oldPwd;
    private String newPwd1;
    private String newPwd2;

    /**
     * Two-step request: requestLogin must report loginFinishSuccess before the password change is
     * sent. If that callback never runs, nothing is sent.
     */
    private void requestModifyPwd() {
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.modifyPwdByOldPwd(getContext(), oldPwd, newPwd1, new Callback() {
                    @Override
                    public void onCallback(boolean success, String data, String[] params, String errorMsg) {
                        // success only covers the transport. The response code decides whether the
                        // change was accepted.
                        if (success) {
                            ModifyPwdResponse response = new ModifyPwdResponse(data);
                            // Code 1 is the only accepted result. The saved account record is
                            // rewritten with the new password before the page goes back.
                            if (response.getCode() == 1) {
                                Account account = AccountManager.getCurrentAccount();
                                account.setPwd(newPwd1);
                                AccountManager.setAccount(account);
                                getPageManager().backward();
                                // The value passed back depends on billingLoginCallbackType:
                                // NORMAL passes the plain new password, PWD_MD5 passes its MD5
                                // hash, and any other type reports nothing.
                                if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                                    SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[]{newPwd1});
                                } else if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                                    SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[]{BillingEncode.MD5(newPwd1)});
                                }
                                T.shortShow(getContext(), Res.getString("modify_pwd_ok"));
                            } else {
                                // Code 13107 gets a fixed message instead of the server's text and
                                // returns at once.
                                if (response.getCode() == 13107) {
                                    T.shortShow(getContext(), "旧密码输入错误，请重新输入");
                                    return;
                                }
                                // For any other code the response's error message is preferred.
                                // The general message is used when the error message is null or
                                // empty.
                                if (!TextUtils.isEmpty(response.getErrorMsg())) {
                                    T.shortShow(getContext(), response.getErrorMsg());
                                } else {
                                    T.shortShow(getContext(), response.getMessage());
                                }
                            }
                        } else {
                            // Transport failure is reported with the callback's own errorMsg.
                            httpIsFail(TAG, getContext(), errorMsg);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Second step of password recovery. It takes the account and the contact choice from
 * ForgetPwdPage, lets the user resend the code, and submits the code with a new password. state 0
 * drives the SMS requests and state 1 the email requests, for both resending and resetting. Every
 * response passes through onHttpResponseResult with a TYPE_ tag. A successful reset stores the
 * account with the new password in AccountManager, then clears the page stack with argument 1 and
 * steps back.
 */
package com.cyrorel.domestic.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.session.response.BaseResponse;

public class ForgetPwdPage2 extends AbstractDialogPage implements View.OnClickListener {

    private static final String TAG = "@SnailPay." + ForgetPwdPage2.class.getSimpleName();

    /**
     * Request tags for onHttpResponseResult, separate from state, which holds 0 for mobile and 1
     * for email.
     */
    public static final int TYPE_MOBILE_SEND_SMS = 1;
    public static final int TYPE_EMAIL_SEND_SMS = 2;
    public static final int TYPE_MOBILE_RESET = 3;
    public static final int TYPE_EMAIL_RESET = 4;

    private View buttonBack;

    private EditText inputCaptcha;
    private EditText inputPwd;
    private EditText inputPwd2;
    private Button buttonSend;
    private View button;

    /**
     * Drives the send button's countdown. It is started with 120 for mobile and 60 for email, both
     * on entry and after each successful resend.
     */
    private ButtonCountDown buttonCountDown;

    private int state;
    /**
     * pwdString is kept from the submit click so the reset success handler can save it with the
     * account.
     */
    private String accountString, pwdString, captchaString;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd2_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        // Page arguments are required here because getPageArgs() is dereferenced directly;
        // ForgetPwdPage supplies both keys. A missing state key reads as 0, which selects the
        // mobile path.
        state = getPageArgs().getInt("state");
        accountString = getPageArgs().getString("account");

        inputCaptcha = (EditText) findViewById(Res.getViewId("forget_pwd_input_captcha"));
        inputPwd = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);
        inputPwd2 = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd2"));
        inputPwd2.setTypeface(Typeface.SANS_SERIF);
        buttonSend = (Button) findViewById(Res.getViewId("forget_pwd_button_send"));
        button = findViewById(Res.getViewId("forget_pwd_button"));

        buttonSend.setOnClickListener(this);
        button.setOnClickListener(this);

        buttonCountDown = new ButtonCountDown(buttonSend);

        // Started at once because ForgetPwdPage has just sent a code. Any state other than 0 gets
        // the email count of 60.
        if (state == 0) {    // 手机
            buttonCountDown.start(120);
        } else {
            buttonCountDown.start(60);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.equals(buttonBack)) {
            getPageManager().backward();
        } else if (view.equals(buttonSend)) {
            // The dialog is shown before the state check. Each request's onComplete dismisses it
            // on success, and a successful resend restarts the countdown in onHttpResponseResult.
            loadDialog.show();
            if (state == 0) {
                // 手机
                AlbeDexManager.requestSMSForResetPwd(getContext(), accountString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);

                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_MOBILE_SEND_SMS, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            } else if (state == 1) {
                // 邮箱
                AlbeDexManager.requestEmailCodeForResetPwd(getContext(), accountString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_EMAIL_SEND_SMS, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            }
        } else if (view.equals(button)) {
            pwdString = inputPwd.getText().toString();
            String pwd2String = inputPwd2.getText().toString();
            // The two fields must match exactly, without trimming, or nothing is sent. No length
            // or empty check is made here, so two empty fields pass.
            if (!pwdString.equals(pwd2String)) {
                T.shortShow(getContext(), ResUtil.getString("error_10207"));
                return;
            }
            loadDialog.show();
            captchaString = inputCaptcha.getText().toString();
            if (state == 0) {
                // 手机
                AlbeDexManager.resetPwdBySMS(getContext(), accountString, pwd2String, captchaString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_MOBILE_RESET, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            } else if (state == 1) {
                // 邮箱
                AlbeDexManager.resetPwdByEmail(getContext(), accountString, pwd2String, captchaString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_EMAIL_RESET, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            }

        }
    }

    /**
     * Routes responses by tag. On code 1, the send tags restart the countdown with their own
     * count, and the reset tags save the account and leave the page. Any other code shows the
     * server's code message, and transport failures go to httpIsFail.
     */
    public void onHttpResponseResult(int type, boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {

        if (isSuccess) {
            switch (type) {
                case TYPE_MOBILE_SEND_SMS:

                    BaseResponse baseResponse = new BaseResponse(strResponseData);

                    if (baseResponse.getCode() == 1) {
                        T.shortShow(getContext(), Res.getString("forget_pwd_send_ok"));
                        buttonCountDown.start(120);
                    } else {
                        T.shortShow(getContext(), baseResponse.getCodeMessage());
                    }

                    break;
                case TYPE_EMAIL_SEND_SMS:

                    BaseResponse baseResponse2 = new BaseResponse(strResponseData);

                    if (baseResponse2.getCode() == 1) {
                        T.shortShow(getContext(), Res.getString("forget_pwd_send_ok"));
                        buttonCountDown.start(60);
                    } else {
                        T.shortShow(getContext(), baseResponse2.getCodeMessage());
                    }
                    break;
                case TYPE_MOBILE_RESET: {

                    BaseResponse baseResponse3 = new BaseResponse(strResponseData);

                    if (baseResponse3.getCode() == 1) {

                        // Built from the recovery data, so that AccountManager is given this
                        // account together with the new password.
                        Account account = new Account();
                        account.setAccount(accountString);
                        account.setPwd(pwdString);

                        AccountManager.setAccount(account);

                        getPageManager().clearPageStack(1);
                        getPageManager().backward();
                    } else {
                        T.shortShow(getContext(), baseResponse3.getCodeMessage());
                    }

                }
                break;
                case TYPE_EMAIL_RESET:

                    // Handled like the mobile reset; only the request that produced the response
                    // differs.
                    BaseResponse baseResponse4 = new BaseResponse(strResponseData);

                    if (baseResponse4.getCode() == 1) {

                        Account account = new Account();
                        account.setAccount(accountString);
                        account.setPwd(pwdString);

                        AccountManager.setAccount(account);

                        getPageManager().clearPageStack(1);
                        getPageManager().backward();
                    } else {
                        T.shortShow(getContext(), baseResponse4.getCodeMessage());
                    }

                    break;
            }
        } else {
            httpIsFail(TAG, getContext(), errorMsg);
        }

    }
}

/*
 * Completes binding a phone alias to the current account while also changing its password. The
 * account name and old password come from AccountManager, and the alias and new password come from
 * the page arguments. The user first asks for an SMS code for the alias, then submits that code.
 * Both network calls show the load dialog, dismiss it in onComplete, and pass their result to
 * onHttpResponseResult with a TYPE_ tag. On a successful bind, the current Account is rewritten to
 * the alias and new password and saved, and bindSuccess posts a user-center callback and reopens
 * UserCenterPage.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.response.BaseResponse;

public class BindMobileAliasePage2 extends AbstractDialogPage implements View.OnClickListener {

    /**
     * Tags passed to onHttpResponseResult so that one handler can tell which request answered.
     */
    public static final int TYPE_SEND_SMS = 1;
    public static final int TYPE_BIND     = 2;


    private static final String TAG = "@SnailPay." + BindMobileAliasePage2.class.getSimpleName();

    /** 标题区域 */
    private View buttonBack;
    private View buttonClose;

    /** 页面 */
    private EditText inputCode;
    private Button button;

    /** 获取验证码按钮 */
    private Button buttonCaptcha;
    private ButtonCountDown buttonCountDown;

    /**
     * These four are captured once in onCreate, so a later submit uses the account and passwords
     * as they were when the page opened.
     */
    private String account;
    private String oldPwd;
    private String aliase;
    private String newPwd;
    /**
     * Read from the input at submit time and sent as typed, with no local check for being empty.
     */
    private String smsCode;


    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_aliase_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.account = AccountManager.getCurrentAccount().getAccount();
        this.oldPwd = AccountManager.getCurrentAccount().getPwd();
        // The page arguments are read without a null check, so this page must be opened with a
        // bundle that carries "aliase" and "newPwd".
        this.aliase = getPageArgs().getString("aliase");
        this.newPwd = getPageArgs().getString("newPwd");

        /** 标题区域 */
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        /** 页面 */
        buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_aliase_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        // The countdown is bound to the captcha button and is started only after the server
        // accepts an SMS request.
        buttonCountDown = new ButtonCountDown(buttonCaptcha);
        inputCode = (EditText) findViewById(Res.getViewId("bind_mobile_aliase_input"));
        button = (Button) findViewById(Res.getViewId("bind_mobile_aliase_button"));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the whole hosting activity, while back goes through the page's normal
        // onBackPressed handling.
        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
        else if (v.equals(buttonBack)) {
             onBackPressed();
        }
        else if (v.equals(buttonCaptcha)) {
            loadDialog.show();
            // The code is requested for the alias number with a fixed "updateMobileCode" purpose
            // string; onComplete dismisses the dialog whether or not the call succeeded.
            AlbeDexManager.requestSMSForVerifyNewPhone(getContext(), aliase, "updateMobileCode", new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_SEND_SMS, success, response, extend, msg);
                }
            });
        } else if (v.equals(button)) {    // 提交验证码，绑定别名并修改密码
            loadDialog.show();
            smsCode = inputCode.getText().toString();
            AlbeDexManager.bindMobileAliaseUpdatePwd(getContext(), account, aliase, smsCode, oldPwd, newPwd, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_BIND, success, response, extend, msg);
                }
            });
        }
    }
    /**
     * Called after the Account has already been rewritten, so userAccount and userPassword hold
     * the alias and new password, while the arguments hold the old pair. The callback array order
     * is new account, new password, old account, old password. With PWD_MD5 both passwords are
     * hashed first, and any other callback type posts nothing, but the page still closes.
     */
    protected void bindSuccess(String accountOld,String passwordOld) {
        // 准备回调参数
        Account account = AccountManager.getCurrentAccount();
        String userAccount = account.getAccount();
        String userPassword = account.getPwd();
        if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            String[] extend = {userAccount, userPassword, accountOld, passwordOld};
            SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", extend);
        } else if(SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
            String[] extend = {userAccount,
                    BillingEncode.MD5(userPassword),
                    accountOld,
                    BillingEncode.MD5(passwordOld)};
            SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", extend);

        }
        // The order is: finish the activity, clear the page stack, then start the user center page
        // fresh.
        this.getActivity().finish();
        getPageManager().clearAllPageStack();
        SnailPayActivity.startPage(UserCenterPage.class);
    }

    public void onHttpResponseResult(int responseType, boolean success, String response, String[] extend, String msg) {
        if (success) {
            switch(responseType) {
                case TYPE_SEND_SMS:
                    MobileSendResponse smsSendResponse = new MobileSendResponse(response);
                    // The server's code message is always shown first, and the branches below may
                    // add a longer toast.
                    T.shortShow(getContext(), smsSendResponse.getCodeMessage());
                    // A code of 1 means the SMS was sent. Example: a remainder of 3 shows
                    // sms_send_ok followed by the sms_counts_phone_send text formatted with "3". A
                    // remainder of 0 shows sms_no_counts instead, and a negative remainder shows
                    // neither. The countdown starts in all three cases.
                    if (smsSendResponse.getCode() == 1) {
                        if (smsSendResponse.getRemainderCounts() > 0) {
                            String remainCount = String.format(Res.getString("sms_counts_phone_send"), "" + smsSendResponse.getRemainderCounts());
                            T.longShow(getContext(), Res.getString("sms_send_ok") + "，" + remainCount);
                        } else if (smsSendResponse.getRemainderCounts() == 0) {
                            T.longShow(getContext(), Res.getString("sms_no_counts"));
                        }
                        // 启用按钮倒计时
                        buttonCountDown.start(120);
                    } else {
                        // On failure, a remainder of 0 means the daily limit was reached, -1 means
                        // the send failed, and any other value falls back to the server message.
                        if (smsSendResponse.getRemainderCounts() == 0) {
                            T.shortShow(getContext(), Res.getString("sms_up_limit"));
                        } else if(smsSendResponse.getRemainderCounts() == -1){
                            T.shortShow(getContext(), Res.getString("sms_send_fail"));
                        }else{
                            T.shortShow(getContext(), smsSendResponse.getCodeMessage());
                        }
                    }
                    break;
                case TYPE_BIND:
                    // 解析绑定结果，成功后更新当前帐号
                    BaseResponse baseResponse = new BaseResponse(response);
                    if (baseResponse.getCode() == 1) {
                        // The old name and password are read before the same Account object is
                        // overwritten, so bindSuccess receives the previous credentials.
                        Account user = AccountManager.getCurrentAccount();
                        String account = user.getAccount();
                        String pwd = user.getPwd();
                        user.setAccount(aliase);
                        user.setPwd(newPwd);
                        AccountManager.setBindAccount(user);
                        bindSuccess(account,pwd);
                    }else{
                        T.shortShow(getContext(),baseResponse.getCodeMessage());
                    }
                    break;

            }
        } else {
            // A transport-level failure for either request type is handled the same way, using
            // only msg.
            httpIsFail(TAG, getContext(), msg);
        }
    }
}

/*
 * Moves the signed-in account to a mobile alias name with a new password, confirmed by an SMS
 * code. The old name and password are read from the current account when the page opens, and the
 * alias and new password come from the page arguments. The code sent to the alias is submitted
 * along with all four values. On success the current account is rewritten to the alias and new
 * password, and the old and new credentials are reported through the shared data cache. The flow
 * then ends on BlackDialogPage with the page stack cleared.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.response.BaseResponse;

/**
 * 绑定手机换绑通行证
 */
public class BindMobileAliasePage extends AbstractDialogPage implements View.OnClickListener {
    private static final String TAG = "@SnailPay." + BindMobileAliasePage.class.getSimpleName();

    public static final int TYPE_SEND_SMS = 1;
    public static final int TYPE_BIND = 2;
    
    private View buttonBack;
    private View buttonClose;
    private Button buttonCaptcha;
    private Button button;
    private ButtonCountDown buttonCountDown;
    private EditText inputCode;

    private String account;  // 旧通行证名
    private String oldPwd;   // 旧通行证密码
    /**
     * The alias is sent as the phone for the verification SMS and later set as the account name.
     * It is expected in the page arguments under "aliase", next to "newPwd".
     */
    private String aliase;
    private String newPwd;   // 新通行证密码
    private String smsCode;  // 用户输入短信验证码
    
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_aliase_activity");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // These values are captured at creation, before the success path overwrites the current
        // account's name and password.
        account = AccountManager.getCurrentAccount().getAccount();
        oldPwd = AccountManager.getCurrentAccount().getPwd();
        aliase = getPageArgs().getString("aliase");
        newPwd = getPageArgs().getString("newPwd");
        
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonCaptcha = (Button)findViewById(Res.getViewId("bind_mobile_aliase_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        buttonCountDown = new ButtonCountDown(buttonCaptcha);
        inputCode = (EditText)findViewById(Res.getViewId("bind_mobile_aliase_input"));
        button = (Button)findViewById(Res.getViewId("bind_mobile_aliase_button"));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            // Closing finishes the activity, then reports code 0 for "action.login" with no values
            // through the import callback.
            SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (v.equals(buttonBack)) {
            onBackPressed();
        } else if (v.equals(buttonCaptcha)) {
            loadDialog.show();
            // Asks for an SMS to the alias with the purpose string "updateMobileCode". The
            // response is parsed as MobileSendResponse so its remaining count can be read.
            AlbeDexManager.requestSMSForVerifyNewPhone(getContext(), aliase, "updateMobileCode", new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }

                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_SEND_SMS, isSuccess, body, info, errorMsg);
                }
            });
        } else if (v.equals(button)) {
            loadDialog.show();
            smsCode = inputCode.getText().toString();
            // Sends the old and new credentials with the typed code. Here account and oldPwd are
            // the values captured in onCreate.
            AlbeDexManager.bindMobileAliaseUpdatePwd(getContext(), account, aliase, smsCode, oldPwd, newPwd, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }

                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_BIND, isSuccess, body, info, errorMsg);
                }
            });
        }
    }
    
    /**
     * Reads the new name and password back from AccountManager.getCurrentAccount(), so it must run
     * after that account has been updated. The old values come in as arguments because they are
     * overwritten by then. With NORMAL the four values go out unchanged, with PWD_MD5 both
     * passwords are MD5 hashed, and any other type sends no import callback.
     */
    protected void bindSuccess(String oldAccount, String oldPassword) {
        Account account = AccountManager.getCurrentAccount();
        String newAccount = account.getAccount();
        String newPassword = account.getPwd();
        
        if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", 
                    new String[]{newAccount, newPassword, oldAccount, oldPassword});
        } else if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
            SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.bind.account",
                    new String[]{newAccount, BillingEncode.MD5(newPassword), oldAccount,  BillingEncode.MD5(oldPassword)});
        }
        
        // After the activity is finished, the updated account is stored in the cache and
        // BlackDialogPage is forwarded to. Only after that forward is the page stack cleared.
        getActivity().finish();
        SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
        SnailPayDataCache.getInstance().blackDialogAccount.account = account;
        getPageManager().forward(BlackDialogPage.class);
        getPageManager().clearAllPageStack();
    }

    public void onHttpResponseResult(int type, boolean isSuccess, String body, String[] info, String errorMsg) {
        if (isSuccess) {
            if (type == TYPE_SEND_SMS) {
                MobileSendResponse response = new MobileSendResponse(body);
                // The server message is shown first for every send result that arrives, before the
                // remaining-count handling below.
                T.shortShow(getContext(), response.getCodeMessage());
                if (response.getCode() == 1) {
                    // On code 1, a remaining count such as 3 produces a long message joining
                    // sms_send_ok with sms_counts_phone_send formatted with "3". A count of 0
                    // warns that no sends remain, and a negative count adds nothing. The countdown
                    // then starts with 120 in every code-1 case.
                    if (response.getRemainderCounts() > 0) {
                        String remainderText = String.format(Res.getString("sms_counts_phone_send"), "" + response.getRemainderCounts());
                        T.longShow(getContext(), Res.getString("sms_send_ok") + "，" + remainderText);
                    } else if (response.getRemainderCounts() == 0) {
                        T.longShow(getContext(), Res.getString("sms_no_counts"));
                    }
                    buttonCountDown.start(120);
                } else if (response.getRemainderCounts() == 0) {
                    T.shortShow(getContext(), Res.getString("sms_up_limit"));
                } else if (response.getRemainderCounts() == -1) {
                    T.shortShow(getContext(), Res.getString("sms_send_fail"));
                } else {
                    T.shortShow(getContext(), response.getCodeMessage());
                }
            } else if (type == TYPE_BIND) {
                BaseResponse response = new BaseResponse(body);
                if (response.getCode() == 1) {
                    // 换绑成功，更新当前账号并回调
                    Account account = AccountManager.getCurrentAccount();
                    // The old name and password are read before the account is rewritten, so
                    // bindSuccess can report both pairs.
                    String oldAccount = account.getAccount();
                    String oldPassword = account.getPwd();
                    account.setAccount(aliase);
                    account.setPwd(newPwd);
                    // The rewritten account is stored back as the bound account before bindSuccess
                    // reads the current account.
                    AccountManager.setBindAccount(account);
                    bindSuccess(oldAccount, oldPassword);
                } else {
                    // A rejected code leaves the account untouched and the page open, so the user
                    // can retry.
                    T.shortShow(getContext(), response.getCodeMessage());
                }
            }
        } else {
            httpIsFail(TAG, getContext(), errorMsg);
        }
    }
    
}

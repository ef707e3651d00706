/*
 * Binds a phone number to the account in two steps. The user enters a number and requests an SMS
 * code. When that succeeds, the number field locks and the code input and confirm button appear,
 * and confirming sends the bind. Both requests first run requestLogin and only go out from
 * loginFinishSuccess. The isFromLogin flag from the page arguments changes how the page exits: the
 * back button is hidden, close and system back report through BindMobileLogic.onCallbackBindMobile
 * and finish the activity, and a successful bind reports through that callback instead of
 * returning the number.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.logic.BindMobileLogic;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.session.response.BaseResponse;

public class BindMobilePage extends AbstractDialogPage implements View.OnClickListener {

    /**
     * Page-argument key for the from-login flag; a missing key reads as false.
     */
    public static final String EXTEND_IF_FROM_LOGIN = "if_from_login";

    public static final int TYPE_BIND_MOBILE_SENT = 1;
    public static final int TYPE_BIND_MOBILE = 2;

    private static final String TAG = "@SnailPay." + BindMobilePage.class.getSimpleName();

    private View buttonBack;
    private View buttonClose;
    private EditText inputMobile;
    private Button buttonCaptcha;
    private ButtonCountDown buttonCountDown;
    private EditText inputCaptcha;



    private View button;

    /**
     * The number is captured on the send click. Because the field is disabled after a successful
     * send, the later bind uses the same number the code was sent to.
     */
    private String mobile;
    private String captcha;

    public boolean isFromLogin = false;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 标题区域 */
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        /** 页面 */
        inputMobile = (EditText) findViewById(Res.getViewId("bind_mobile_input"));
        buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText) findViewById(Res.getViewId("bind_mobile_input_captcha"));
        button = findViewById(Res.getViewId("bind_mobile_button"));
        button.setOnClickListener(this);

        // The code input and confirm button stay hidden until an SMS send succeeds, so a bind
        // cannot be submitted before a code is requested.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        // 获取验证码按钮的倒计时
        buttonCountDown = new ButtonCountDown(buttonCaptcha);

        // Opening the page with no arguments leaves isFromLogin false, which means the normal flow
        // with a visible back button.
        if(getPageArgs() != null){
            isFromLogin = getPageArgs().getBoolean(EXTEND_IF_FROM_LOGIN,false);
        }
        if(isFromLogin){
            buttonBack.setVisibility(View.GONE);
        }else{
            buttonBack.setVisibility(View.VISIBLE);
        }
        buttonClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        }
        else if (v.equals(buttonClose)) {
            if(isFromLogin){
                // In the login flow, closing reports code 0 with a fixed message string before
                // finishing, the same as system back in onBackPressed.
                BindMobileLogic.onCallbackBindMobile(0, "\u5ffd\u7565\u624b\u673a\u53f7\u7ed1\u5b9a");
            }
            getActivity().finish();
        }
        else if (v.equals(buttonCaptcha)) {
            mobile = inputMobile.getText().toString();
            loadDialog.show();
            requestBindMobileSend();
        }
        else if (v.equals(button)) {
            // No dialog is shown here, because requestBindMobile shows it itself.
            captcha = inputCaptcha.getText().toString();
            requestBindMobile();
        }
    }
    private void requestBindMobileSend(){
        loadDialog.show();
        // The SMS request is sent only after requestLogin reports success, and the dialog is
        // dismissed in the inner onComplete.
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.requestSMSForBindPhone(getContext(), mobile, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if(loadDialog != null) loadDialog.dismiss();
                    }

                    @Override
                    public void onCallback(boolean success, String response, String[] extend, String msg) {
                        onHttpResponseResult(TYPE_BIND_MOBILE_SENT, success, response, extend, msg);
                    }
                });
            }
        });
    }

    private void requestBindMobile(){

        loadDialog.show();
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.bindPhoneBySMS(getContext(), mobile, captcha, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if(loadDialog != null) loadDialog.dismiss();
                    }

                    @Override
                    public void onCallback(boolean success, String response, String[] extend, String msg) {
                        onHttpResponseResult(TYPE_BIND_MOBILE, success, response, extend, msg);
                    }
                });
            }
        });
    }

    public void onHttpResponseResult(int responseType,
                                     boolean success,
                                     String response,
                                     String[] extend,
                                     String msg) {
        if (success) {
            switch(responseType) {
                case TYPE_BIND_MOBILE_SENT:
                    MobileSendResponse smsSendResponse = new MobileSendResponse(response);
                    // The dialog is dismissed here as well, before any toast, and onComplete
                    // dismisses it again.
                    loadDialog.dismiss();
                    // On code 1, a positive remainder shows the count text and a remainder of 0
                    // shows sms_no_counts. In both cases the number is then locked, the countdown
                    // starts at 120, and the bind controls appear. On failure only the server
                    // message is shown, with no remainder-specific text.
                    if (smsSendResponse.getCode() == 1) {
                        if (smsSendResponse.getRemainderCounts() > 0) {
                            String smsTip = String.format(Res.getString("sms_counts_phone_send"), "" + smsSendResponse.getRemainderCounts());
                            T.longShow(getContext(), Res.getString("bind_send_ok") + "，" + smsTip);
                        } else if (smsSendResponse.getRemainderCounts() == 0) {
                            T.longShow(getContext(), Res.getString("sms_no_counts"));
                        }
                        // 不可以再次修改手机号码
                        inputMobile.setEnabled(false);
                        buttonCountDown.start(120);
                        inputCaptcha.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                    } else {
                        T.shortShow(getContext(), smsSendResponse.getCodeMessage());
                    }
                    break;
                case TYPE_BIND_MOBILE:

                    BaseResponse basePesponse = new BaseResponse(response);
                    // Outside the login flow, the number goes back under "bindMobile" and an
                    // "action.bind.mobile" user-center callback carries it. In the login flow,
                    // code 0 with an empty message is reported and the page steps back with no
                    // bundle.
                    if(basePesponse.getCode() == 1){
                        if(!isFromLogin){
                            // 准备回调参数
                            Bundle bundle = new Bundle();
                            bundle.putString("bindMobile",mobile);
                            getPageManager().backward(bundle);
                            SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1,"action.bind.mobile",
                                    new String[]{mobile});
                        }else{
                            BindMobileLogic.onCallbackBindMobile(0,"");
                            getPageManager().backward();
                        }

                    }else{
                        T.shortShow(getContext(),basePesponse.getCodeMessage());
                    }
                    break;
            }
        } else {
            // A transport failure must close the dialog here, since the success branches do their
            // own dismissing.
            if(loadDialog != null) loadDialog.dismiss();
            httpIsFail(TAG, getContext(), msg);
        }
    }
    /**
     * In the login flow, system back does not return to a previous page; it reports the fixed
     * message with code 0 and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(!isFromLogin){
            super.onBackPressed();
        }else{
            BindMobileLogic.onCallbackBindMobile(0, "\u5ffd\u7565\u624b\u673a\u53f7\u7ed1\u5b9a");
            getActivity().finish();
        }
    }
}

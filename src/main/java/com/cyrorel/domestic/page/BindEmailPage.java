/*
 * Binds an email to the account in two steps on one screen: request a code for the typed address,
 * then submit that code. The code field and submit button stay hidden until a send succeeds. At
 * that point the address field is locked, so the submitted code matches the address it was sent
 * to. Each request is wrapped in requestLogin, shows loadDialog until the callback's onComplete,
 * and routes its result through onHttpResponseResult by a type tag. A successful bind hands the
 * address back to the previous page and reports it through the shared data cache.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.session.response.BaseResponse;

/**
 * 绑定邮箱流程
 */
public class BindEmailPage extends AbstractDialogPage implements View.OnClickListener {
    private static final String TAG = "@SnailPay." + BindEmailPage.class.getSimpleName();
    
    public static final int TYPE_BIND_EMAIL_SENT = 1;
    public static final int TYPE_BIND_EMAIL = 2;
    
    private View buttonBack;
    private View buttonClose;
    private View button;
    private EditText inputEmail;
    private Button buttonCaptcha;
    private EditText inputCaptcha;
    private ButtonCountDown buttonCountDown;
    /**
     * The address is captured only when the code is requested and is reused for the verify call,
     * so the submit step does not re-read the input.
     */
    private String email;
    private String captcha;  // 用户输入验证码
    
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_email_activity");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        inputEmail = (EditText)findViewById(Res.getViewId("bind_email_input"));
        buttonCaptcha = (Button)findViewById(Res.getViewId("bind_email_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText)findViewById(Res.getViewId("bind_email_input_captcha"));
        button = findViewById(Res.getViewId("bind_email_button"));
        button.setOnClickListener(this);
        
        // These stay hidden until a code has been sent successfully; see the send branch of
        // onHttpResponseResult.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        
        // The countdown wraps the captcha button, so it is built after that view is found.
        buttonCountDown = new ButtonCountDown(buttonCaptcha);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // Unlike the change flow, back here pops this page at once with no result bundle.
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        } else if (v.equals(buttonCaptcha)) {
            email = inputEmail.getText().toString();
            requestBindEmailSend();
        } else if (v.equals(button)) {
            captcha = inputCaptcha.getText().toString();
            requestBindEmail();
        }
    }
    
    private void requestBindEmailSend() {
        // The spinner is shown before login so it covers both the login step and the code request.
        // It is dismissed in the request callback's onComplete.
        loadDialog.show();
        // The code request goes out only after requestLogin reports success through
        // loginFinishSuccess.
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.requestCodeForBindEmail(getContext(), email, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                    
                    @Override
                    public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                        onHttpResponseResult(TYPE_BIND_EMAIL_SENT, isSuccess, body, info, errorMsg);
                    }
                });
            }
        });
    }

    
    private void requestBindEmail() {
        // The same login-then-request order is used for verification, with the spinner shown
        // before login.
        loadDialog.show();
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                // Sends the address captured at send time together with the typed code.
                AlbeDexManager.verifyEmailByCode(getContext(), email, captcha, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                        onHttpResponseResult(TYPE_BIND_EMAIL, isSuccess, body, info, errorMsg);
                    }
                });
            }
        });
    }
    
    public void onHttpResponseResult(int type, boolean isSuccess, String body, String[] info, String errorMsg) {
        if (isSuccess) {
            if (type == TYPE_BIND_EMAIL_SENT) {
                BaseResponse response = new BaseResponse(body);
                // On code 1 the address field is disabled, a 60 countdown starts and the code
                // field and submit button appear. Any other code leaves the screen as it was and
                // shows the server message.
                if (response.getCode() == 1) {
                    T.shortShow(getContext(), Res.getString("bind_send_ok"));
                    inputEmail.setEnabled(false);
                    buttonCountDown.start(60);
                    inputCaptcha.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    T.shortShow(getContext(), response.getCodeMessage());
                }
            } else if (type == TYPE_BIND_EMAIL) {
                BaseResponse response = new BaseResponse(body);
                if (response.getCode() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bindEmail", email);
                    // The page goes back with the address under "bindEmail" first. Then the cache
                    // callback is set with code 1, the action name "action.bind.email" and the
                    // address as its only value.
                    getPageManager().backward(bundle);
                    SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.email", new String[] {email});
                } else {
                    T.shortShow(getContext(), response.getCodeMessage());
                }
            }
        } else {
            // Both request types share this branch, so a failed call never changes the screen.
            httpIsFail(TAG, getContext(), errorMsg);
        }
    }
    
}

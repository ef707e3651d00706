/*
 * Walks the user through replacing a bound email on one page with three screens: confirm the
 * current address, prove ownership of it with a code sent there, then enter a new address and its
 * code. The int state picks which of the three layouts is visible, and the click handler moves
 * between them forward and back. Each request first shows loadDialog, hides it in the callback's
 * onComplete, and passes a type tag to onHttpResponseResult. That method parses the body and
 * decides whether to advance, start a resend countdown or just show the server message. A
 * successful change returns the new address to the previous page.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

/**
 * 绑定邮箱换绑流程
 */
public class BindEmailChangePage extends AbstractDialogPage implements View.OnClickListener {
    private static final String TAG = "@SnailPay." + BindEmailChangePage.class.getSimpleName();
    
    /**
     * These values serve as both screen states and request tags. Values 1 to 3 each match one
     * layout in setState, and 4 only tags the final change request. Back navigation relies on the
     * states being consecutive integers starting at 1.
     */
    public static final int TYPE_OLD_SEND_SMS = 1;
    public static final int TYPE_NEW_SEND_SMS = 2;
    public static final int TYPE_CHECK_CODE = 3;
    public static final int TYPE_CHANGE = 4;
    
    private View buttonBack;
    private View buttonClose;
    
    private View layout1;
    private TextView textEmail1;
    private View button1;
    
    private View layout2;
    private TextView textEmail2;
    private Button buttonCaptcha2;
    private EditText inputCaptcha2;
    private View button2;
    
    private View layout3;
    private EditText inputEmail3;
    private Button buttonCaptcha3;
    private EditText inputCaptcha3;
    private View button3;
    
    // 页面状态
    private int state;
    
    /**
     * There is one countdown per captcha button, so the old-address and new-address resend timers
     * run independently.
     */
    private ButtonCountDown buttonCountDown2;
    private ButtonCountDown buttonCountDown3;
    
    /**
     * This is the address passed in by the opening page. It is shown masked on the first two
     * screens and is never sent with a request, because the old-address calls send only the
     * account name.
     */
    private String oldEmail;
    private String oldCaptcha;  // 用户输入验证码

    /**
     * The new address is read from the input both when its code is requested and when the change
     * is submitted, so the value returned to the previous page is the one typed at submit time.
     */
    private String newEmail;
    private String newCaptcha;  // 用户输入验证码
    
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_email_change_activity");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        
        layout1 = findViewById(Res.getViewId("bind_email_change_layout1"));
        textEmail1 = (TextView)findViewById(Res.getViewId("bind_email_change_text1"));
        button1 = findViewById(Res.getViewId("bind_email_change_button1"));
        
        layout2 = findViewById(Res.getViewId("bind_email_change_layout2"));
        textEmail2 = (TextView)findViewById(Res.getViewId("bind_email_change_text2"));
        buttonCaptcha2 = (Button)findViewById(Res.getViewId("bind_email_change_button_captcha2"));
        inputCaptcha2 = (EditText)findViewById(Res.getViewId("bind_email_change_input_captcha2"));
        button2 = findViewById(Res.getViewId("bind_email_change_button2"));

        layout3 = findViewById(Res.getViewId("bind_email_change_layout3"));
        inputEmail3 = (EditText)findViewById(Res.getViewId("bind_email_change_input"));
        buttonCaptcha3 = (Button)findViewById(Res.getViewId("bind_email_change_button_captcha3"));
        inputCaptcha3 = (EditText)findViewById(Res.getViewId("bind_email_change_input_captcha3"));
        button3 = findViewById(Res.getViewId("bind_email_change_button3"));
        
        button1.setOnClickListener(this);
        buttonCaptcha2.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCaptcha3.setOnClickListener(this);
        button3.setOnClickListener(this);
        
        // The countdowns wrap the captcha buttons, so they can only be built after those views are
        // found.
        buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
        buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);
        
        // The page arguments are expected to carry the current address under "email".
        // CommonUtil.showEmail formats it for display on both screens that show it.
        oldEmail = getPageArgs().getString("email");
        textEmail1.setText(CommonUtil.showEmail(oldEmail));
        textEmail2.setText(CommonUtil.showEmail(oldEmail));
        // Starting on the first screen means exactly one layout is visible from the outset.
        setState(TYPE_OLD_SEND_SMS);
    }
    
    /**
     * Shows the layout whose state matches and hides the other two with GONE. State 4 would hide
     * all three, but this page only ever passes values 1 to 3.
     */
    private void setState(int state) {
        this.state = state;
        layout1.setVisibility(state == TYPE_OLD_SEND_SMS ? View.VISIBLE : View.GONE);
        layout2.setVisibility(state == TYPE_NEW_SEND_SMS ? View.VISIBLE : View.GONE);
        layout3.setVisibility(state == TYPE_CHECK_CODE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // Back steps one screen down, for example from state 3 (new address) to state 2
            // (old-address code). On the first screen it leaves the page instead.
            if (state > 1) setState(state - 1);
            else onBackPressed();
        } else if (v.equals(buttonClose)) {
            // Close ends the whole hosting activity rather than popping just this page.
            getActivity().finish();
        } else if (v.equals(button1)) {
            // The first screen only confirms the address, so moving on sends no request.
            setState(TYPE_NEW_SEND_SMS);
        } else if (v.equals(buttonCaptcha2)) {
            loadDialog.show();
            
            // Asks for a code to be sent to the address already bound to the signed-in account.
            // The result is tagged with the old-address send type, so a success starts the
            // countdown on this screen's captcha button.
            String account = AccountManager.getCurrentAccount().getAccount();
            AlbeDexManager.requestCodeForVerifyOldEmail(getContext(), account, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    // The spinner is dismissed whether the call succeeded or not; onCallback
                    // handles the outcome separately.
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
                
                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_OLD_SEND_SMS, isSuccess, body, info, errorMsg);
                }
            });
        } else if (v.equals(button2)) {
            loadDialog.show();
            
            String account = AccountManager.getCurrentAccount().getAccount();
            // The code is kept in a field as well as sent. The tag TYPE_CHECK_CODE makes a
            // successful check open the new-address screen.
            oldCaptcha = inputCaptcha2.getText().toString();
            
            AlbeDexManager.verifyOldEmailByCode(getContext(), account, oldCaptcha, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
                
                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_CHECK_CODE, isSuccess, body, info, errorMsg);
                }
            });
        } else if (v.equals(buttonCaptcha3)) {
            loadDialog.show();
            
            // The new address is captured when its code is requested, and the result is tagged
            // with the new-address send type.
            newEmail = inputEmail3.getText().toString();
            String account = AccountManager.getCurrentAccount().getAccount();
            AlbeDexManager.requestCodeForVerifyNewEmail(getContext(), account, newEmail, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
                
                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_NEW_SEND_SMS, isSuccess, body, info, errorMsg);
                }
            });
        } else if (v.equals(button3)) {
            loadDialog.show();
            
            // The address is re-read here in case the field was edited after the code was
            // requested. That way the address sent, and later returned, matches the current input.
            newEmail = inputEmail3.getText().toString();
            newCaptcha = inputCaptcha3.getText().toString();
            String account = AccountManager.getCurrentAccount().getAccount();

            AlbeDexManager.verifyNewEmailByCode(getContext(), account, newEmail, newCaptcha, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
                
                @Override
                public void onCallback(boolean isSuccess, String body, String[] info, String errorMsg) {
                    onHttpResponseResult(TYPE_CHANGE, isSuccess, body, info, errorMsg);
                }
            });
        }
    }
    
    /**
     * Routes a response by the tag its request passed. When isSuccess is false, body is not
     * parsed and the last argument goes to httpIsFail.
     */
    public void onHttpResponseResult(int type, boolean isSuccess, String body, String[] info, String errorMsg) {
        if (isSuccess) {
            // For both send types the server message is shown either way. Only code 1 starts the
            // 60 countdown on the button of the screen that sent it.
            if (type == TYPE_OLD_SEND_SMS) {
                BaseResponse response = new BaseResponse(body);
                T.shortShow(getContext(), response.getCodeMessage());
                if (response.getCode() == 1) {
                    buttonCountDown2.start(60);
                }
            } else if (type == TYPE_NEW_SEND_SMS) {
                BaseResponse response = new BaseResponse(body);
                T.shortShow(getContext(), response.getCodeMessage());
                if (response.getCode() == 1) {
                    buttonCountDown3.start(60);
                }
            } else if (type == TYPE_CHECK_CODE) {
                // A passed old-address check advances to the new-address screen. A failure stays
                // put and shows the message, which is not shown on success.
                BaseResponse response = new BaseResponse(body);
                if (response.getCode() == 1) {
                    setState(TYPE_CHECK_CODE);
                } else {
                    T.shortShow(getContext(), response.getCodeMessage());
                }
            } else if (type == TYPE_CHANGE) {
                BaseResponse response = new BaseResponse(body);
                // The message is shown for every change result; only code 1 returns the new
                // address under "bindEmail" to the previous page via backward.
                T.shortShow(getContext(), response.getCodeMessage());
                if (response.getCode() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bindEmail", newEmail);
                    getPageManager().backward(bundle);
                }
            }
        } else {
            httpIsFail(TAG, getContext(), errorMsg);
        }
    }
    
}

/*
 * Runs a three-stage flow that changes the phone number bound to the account. Stage 1 shows the
 * masked old number. Stage 2 sends an SMS to the old number and has the server verify the code.
 * Stage 3 takes a new number, sends it a code, verifies it, and returns the new number to the
 * previous page through backward(bundle). The state field and setState decide which of the three
 * layouts is visible, and the back button steps down one stage at a time. Every request shows the
 * load dialog, dismisses it in onComplete, and reports through onHttpResponseResult with one of
 * the four TYPE_ tags.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

public class BindMobileChangePage extends AbstractDialogPage implements View.OnClickListener{

    /**
     * Request tags that onHttpResponseResult switches on to pick the matching response parser and
     * follow-up step.
     */
    public static final int TYPE_OLD_SEND_SMS = 1;
    public static final int TYPE_NEW_SEND_SMS = 2;
    public static final int TYPE_CHECK_CODE   = 3;
    public static final int TYPE_CHANGE       = 4;

    private static final String TAG = "@SnailPay." + BindMobileChangePage.class.getSimpleName();

    /**
     * 标题区域
     */
    private View buttonBack;
    private View buttonClose;

    /**
     * 页面Stage1：第一步
     */
    private View layout1;
    private TextView textMobile1;
    private View button1;

    /**
     * 页面Stage2：第二步
     */
    private View layout2;
    private TextView textMobile2;
    private Button buttonCaptcha2;
    private ButtonCountDown buttonCountDown2;
    private EditText inputCaptcha2;
    private View button2;

    /**
     * 页面Stage3：第三步
     */
    private View layout3;
    private EditText inputMobile3;
    private Button buttonCaptcha3;
    private ButtonCountDown buttonCountDown3;
    private EditText inputCaptcha3;
    private View button3;

    /**
     * 参数
     */
    private int state;
    /**
     * Taken from the "mobile" page argument and sent to the server unmasked, while only the masked
     * form from CommonUtil.showMobile is displayed.
     */
    private String oldMobile;
    private String oldCaptcha;
    private String newMobile;
    private String newCaptcha;


    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_change_activity");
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
        layout1 = findViewById(Res.getViewId("bind_mobile_change_layout1"));
        textMobile1 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text1"));
        button1 = findViewById(Res.getViewId("bind_mobile_change_button1"));
        layout2 = findViewById(Res.getViewId("bind_mobile_change_layout2"));
        textMobile2 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text2"));
        buttonCaptcha2 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha2"));
        inputCaptcha2 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha2"));
        button2 = findViewById(Res.getViewId("bind_mobile_change_button2"));
        layout3 = findViewById(Res.getViewId("bind_mobile_change_layout3"));
        inputMobile3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input"));
        buttonCaptcha3 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha3"));
        inputCaptcha3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha3"));
        button3 = findViewById(Res.getViewId("bind_mobile_change_button3"));
        button1.setOnClickListener(this);
        buttonCaptcha2.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCaptcha3.setOnClickListener(this);
        button3.setOnClickListener(this);
        // Each stage gets its own countdown, so the old-number and new-number send buttons are
        // throttled independently.
        buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
        buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);

        oldMobile = getPageArgs().getString("mobile");

        textMobile1.setText(CommonUtil.showMobile(oldMobile));
        textMobile2.setText(CommonUtil.showMobile(oldMobile));

        // Starting at stage 1 makes only layout1 visible, whatever visibility the layout file
        // declares.
        setState(1);
    }

    /**
     * Exactly one layout is visible for a state of 1, 2 or 3, and any other value hides all three.
     * Example: setState(2) makes layout1 GONE, layout2 VISIBLE and layout3 GONE.
     */
    private void setState(int nextState) {
        state = nextState;
        layout1.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        layout2.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        layout3.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // From stage 3 back goes to 2, from 2 back goes to 1, and from 1 it leaves the page.
            // Stepping back does not clear typed codes, captured numbers or running countdowns.
            if (state > 1) setState(state - 1);
            else onBackPressed();
        }
        else if (v.equals(buttonClose)) {
            getActivity().finish();
        }
        // Stage1：点击第一步的继续按钮
        else if (v.equals(button1)) {
            // Leaving stage 1 sends no request; it only reveals the old-number verification step.
            setState(2);
        }
        // Stage2：点击第二步的发送验证码获取按钮
        else if (v.equals(buttonCaptcha2)) {
            loadDialog.show();
            // The SMS goes to the stored old number, not to anything the user typed.
            AlbeDexManager.requestSMSForVerifyOldPhone(getContext(), oldMobile, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_OLD_SEND_SMS, success, response, extend, msg);
                }
            });
        }
        // Stage2：点击了第二步的继续按钮
        else if (v.equals(button2)) {
            loadDialog.show();
            oldCaptcha = inputCaptcha2.getText().toString();
            // The step to stage 3 is not taken here; it happens only in the response handler,
            // after the server returns code 1.
            AlbeDexManager.verifyOldPhoneBySMS(getContext(), oldMobile, oldCaptcha, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_CHECK_CODE, success, response, extend, msg);
                }
            });
        }
        // Stage3：点击第三步的发送验证码获取按钮
        else if (v.equals(buttonCaptcha3)) {
            loadDialog.show();
            // The new number is captured when the code is requested and read again when the user
            // finishes. If the field is edited after sending, the verify call uses the edited
            // number.
            newMobile= inputMobile3.getText().toString();
            AlbeDexManager.requestSMSForVerifyNewPhone(getContext(), newMobile, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }


                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_NEW_SEND_SMS, success, response, extend, msg);
                }
            });
        }
        // Stage3：点击了第三步的完成按钮
        else if (v.equals(button3)) {
            loadDialog.show();
            newMobile= inputMobile3.getText().toString();
            newCaptcha = inputCaptcha3.getText().toString();
            // Only the new number and its code are sent. Success here ends the whole flow.
            AlbeDexManager.verifyNewPhoneBySMS(getContext(), newMobile, newCaptcha, new Callback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);
                    if(loadDialog != null) loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean success, String response, String[] extend, String msg) {
                    onHttpResponseResult(TYPE_CHANGE, success, response, extend, msg);
                }
            });
        }
    }

    public void onHttpResponseResult(int responseType,
                                     boolean success,
                                     String response,
                                     String[] extend,
                                     String msg) {
        if (success) {
            switch(responseType) {
                case TYPE_OLD_SEND_SMS:
                    MobileSendResponse smsSendResponse = new MobileSendResponse(response);
                    // This mirrors the new-number branch, except that the success message here
                    // uses shortShow rather than longShow. A code of 1 starts the countdown even
                    // when the remainder is 0.
                    if (smsSendResponse.getCode() == 1) {
                        if (smsSendResponse.getRemainderCounts() > 0) {
                            String smsTip2 = String.format(Res.getString("sms_counts_phone_send"), "" + smsSendResponse.getRemainderCounts());
                            T.shortShow(getContext(), Res.getString("bind_send_ok") + "，" + smsTip2);
                        } else if (smsSendResponse.getRemainderCounts() == 0) {
                            T.shortShow(getContext(), Res.getString("sms_no_counts"));
                        }
                        buttonCountDown2.start(120);
                    } else {
                        // A remainder of 0 means the send limit was reached, -1 means the send
                        // failed, and any other value shows the server's own message.
                        if (smsSendResponse.getRemainderCounts() == 0) {
                            T.shortShow(getContext(),Res.getString("sms_up_limit"));
                        } else if(smsSendResponse.getRemainderCounts() == -1){
                            T.shortShow(getContext(),Res.getString("sms_send_fail"));
                        }else{
                            T.shortShow(getContext(), smsSendResponse.getCodeMessage());
                        }
                    }
                    break;
                case TYPE_NEW_SEND_SMS:
                    MobileSendResponse smsSendResponse2 = new MobileSendResponse(response);
                    if (smsSendResponse2.getCode() == 1) {
                        if (smsSendResponse2.getRemainderCounts() > 0) {
                            String smsTip3 = String.format(Res.getString("sms_counts_phone_send"), "" + smsSendResponse2.getRemainderCounts());
                            // Example: a remainder of 2 shows bind_send_ok, a comma, then
                            // sms_counts_phone_send formatted with "2".
                            T.longShow(getContext(), Res.getString("bind_send_ok") + "，" + smsTip3);
                        } else if (smsSendResponse2.getRemainderCounts() == 0) {
                            T.shortShow(getContext(), Res.getString("sms_no_counts"));
                        }
                        // 启用按钮倒计时
                        buttonCountDown3.start(120);
                    } else {
                        if (smsSendResponse2.getRemainderCounts() == 0) {
                            T.shortShow(getContext(), Res.getString("sms_up_limit"));
                        } else if(smsSendResponse2.getRemainderCounts() == -1){
                            T.shortShow(getContext(), Res.getString("sms_send_fail"));
                        }else{
                            T.shortShow(getContext(), smsSendResponse2.getCodeMessage());
                        }
                    }
                    break;
                case TYPE_CHECK_CODE:
                    BaseResponse baseResponse = new BaseResponse(response);
                    // Only a code of 1 moves to stage 3; otherwise the server message is shown and
                    // the page stays on stage 2, so the user can retry.
                    if (baseResponse.getCode() == 1) {
                        // 进入换绑手机号的第三步
                        setState(3);
                    }else{
                        T.shortShow(getContext(),baseResponse.getCodeMessage());
                    }
                    break;
                case TYPE_CHANGE:
                    // 服务器验证第三步输入的新手机验证码
                    BaseResponse baseResponse2 = new BaseResponse(response);
                    // The server message is shown on success and on failure alike.
                    T.shortShow(getContext(), baseResponse2.getCodeMessage());
                    if (baseResponse2.getCode() == 1) {
                        // On success, the new number is handed back under "bindMobile" to the
                        // previous page through backward; this page stores nothing itself.
                        Bundle bundle = new Bundle();
                        bundle.putString("bindMobile",newMobile);
                        getPageManager().backward(bundle);
                    }
                    break;
            }
        } else {
            // A transport failure for any of the four request types is reported the same way,
            // using msg.
            httpIsFail(TAG, getContext(), msg);
        }
    }
}

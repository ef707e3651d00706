/*
 * First step of password recovery. The user enters an account, the page looks up which mobile
 * number and email are bound to it, lets the user pick one, and asks the server to send a reset
 * code there. The two lookups run in sequence, mobile then email, and each response is routed by a
 * TYPE_ tag into onHttpResponseResult, which fills the shared ForgetPwdQueryData. The field state
 * (0 for mobile, 1 for email), set through showState, chooses which send request the confirm
 * button makes. It is passed on with the account to ForgetPwdPage2 once the code has been sent.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.domestic.data.ForgetPwdQueryData;
import com.cyrorel.domestic.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.domestic.response.ForgetPwdQueryMobileResponse;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener {

    private static final String TAG = "@SnailPay." + ForgetPwdPage.class.getSimpleName();

    /**
     * Tags telling onHttpResponseResult which request a response belongs to. They are unrelated to
     * the values of state, which are 0 and 1.
     */
    public static final int TYPE_QUERY_MOBILE = 1;
    public static final int TYPE_QUERY_EMAIL = 2;
    public static final int TYPE_MOBILE_SEND_SMS = 3;
    public static final int TYPE_EMAIL_SEND_SMS = 4;

    private View buttonBack;
    private EditText inputAccount;
    private View buttonCaptcha;

    /**
     * Hidden in onCreate and made visible only after the lookups find at least one bound contact.
     */
    private View layout;

    private View layoutMobile;
    private ImageView imageMobile;
    private TextView textMobile;

    private View layoutEmail;
    private ImageView imageEmail;
    private TextView textEmail;

    private View button;

    /**
     * Receives the mobile lookup response and then the email lookup response. isBindMoblie and
     * isBindEmail are read only after both have been set.
     */
    private ForgetPwdQueryData queryData = new ForgetPwdQueryData();

    /**
     * Captured on the lookup click and reused by the send-code requests and the ForgetPwdPage2
     * arguments. After a successful lookup the input is disabled, so it cannot be edited any more.
     */
    private String accountString;

    /**
     * Selected contact: 0 for mobile, 1 for email. It starts at 0 and changes only through
     * showState.
     */
    private int state;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputAccount = (EditText) findViewById(Res.getViewId("forget_pwd_input_account"));

        buttonCaptcha = findViewById(Res.getViewId("forget_pwd_button_captcha"));

        layout = findViewById(Res.getViewId("forget_pwd_layout"));

        layoutMobile = findViewById(Res.getViewId("forget_pwd_layout_moblie"));
        imageMobile = (ImageView) findViewById(Res.getViewId("forget_pwd_image_mobile"));
        textMobile = (TextView) findViewById(Res.getViewId("forget_pwd_text_mobile"));

        layoutEmail = findViewById(Res.getViewId("forget_pwd_layout_email"));
        imageEmail = (ImageView) findViewById(Res.getViewId("forget_pwd_image_email"));
        textEmail = (TextView) findViewById(Res.getViewId("forget_pwd_text_email"));

        button = findViewById(Res.getViewId("forget_pwd_button"));

        buttonCaptcha.setOnClickListener(this);
        layoutMobile.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
        button.setOnClickListener(this);

        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        if (view.equals(buttonBack)) {
            getPageManager().backward();
        } else if (view.equals(buttonCaptcha)) {

            CommonUtil.hideSoftInput(inputAccount);

            // Sent as typed, with no trimming and no empty check on this side.
            accountString = inputAccount.getText().toString();

            // Opened once for the lookup. It is dismissed by the mobile request's onComplete on
            // success, by the failure branches in onHttpResponseResult, and again when the email
            // response arrives.
            showDialog();
            AlbeDexManager.forgetPwdQueryMobile(getContext(), accountString, new Callback() {

                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);

                    if (isSuccess) {
                        dismissDialog();
                    }
                }

                @Override
                public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                    onHttpResponseResult(TYPE_QUERY_MOBILE, isSuccess, strResponseData, headers, errorMsg);
                }
            });

        } else if (view.equals(layoutMobile)) {
            // Tapping a row only switches the selection. Rows for unbound contacts are hidden
            // after the lookup, so they cannot be chosen.
            showState(0);
        } else if (view.equals(layoutEmail)) {
            showState(1);
        } else if (view.equals(button)) {
            // The send request follows state; with the default 0, the mobile code is requested.
            if (state == 0) {
                AlbeDexManager.requestSMSForResetPwd(getContext(), accountString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (isSuccess) {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_MOBILE_SEND_SMS, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            } else if (state == 1) {
                AlbeDexManager.requestEmailCodeForResetPwd(getContext(), accountString, new Callback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        super.onComplete(isSuccess);
                        if (isSuccess) {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                        onHttpResponseResult(TYPE_EMAIL_SEND_SMS, isSuccess, strResponseData, headers, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Shared handler for the four TYPE_ tags. A transport failure closes the dialog and goes to
     * httpIsFail; otherwise each tag parses its own response type and checks for code 1.
     */
    public void onHttpResponseResult(int type, boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {

        if (isSuccess) {
            switch (type) {
                case TYPE_QUERY_MOBILE:

                    ForgetPwdQueryMobileResponse mobileQueryResponse = new ForgetPwdQueryMobileResponse(strResponseData);

                    // Only a successful mobile lookup starts the email lookup, whose callback
                    // re-enters this method with TYPE_QUERY_EMAIL. A failed lookup stops here and
                    // shows the server message.
                    if (mobileQueryResponse.getCode() == 1) {

                        queryData.setMobileResponse(mobileQueryResponse);

                        AlbeDexManager.forgetPwdQueryEmail(getContext(), accountString, new Callback() {
                            @Override
                            public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String errorMsg) {
                                onHttpResponseResult(TYPE_QUERY_EMAIL, isSuccess, strResponseData, headers, errorMsg);
                            }
                        });

                    } else {
                        dismissDialog();
                        T.shortShow(getContext(), mobileQueryResponse.getMessage());
                    }

                    break;
                case TYPE_QUERY_EMAIL:

                    dismissDialog();

                    ForgetPwdQueryEmailResponse emailQueryResponse = new ForgetPwdQueryEmailResponse(strResponseData);

                    if (emailQueryResponse.getCode() == 1) {

                        queryData.setEmailResponse(emailQueryResponse);

                        // Mobile takes precedence. When both contacts are bound, mobile is
                        // preselected, and istate becomes 1 only to stop the email branch from
                        // overriding it. Email is preselected only when it is the sole bound
                        // contact. Example: mobile unbound and email bound hides the mobile row
                        // and calls showState(1), so state becomes 1.
                        if (queryData.isBindMoblie() || queryData.isBindEmail()) {
                            int istate = 0;
                            if (queryData.isBindMoblie()) {
                                textMobile.setText(CommonUtil.showMobile(queryData.getMobile()));
                                showState(0);
                                istate = 1;

                            } else {
                                layoutMobile.setVisibility(View.GONE);
                            }

                            if (queryData.isBindEmail()) {
                                textEmail.setText(CommonUtil.showEmail(queryData.getEmail()));
                                if (istate == 0) {
                                    showState(1);
                                }
                            } else {
                                layoutEmail.setVisibility(View.GONE);
                            }

                            // After a contact is shown, the account input is locked and the lookup
                            // button hidden, so later requests use the account that was looked up.
                            inputAccount.setEnabled(false);
                            buttonCaptcha.setVisibility(View.INVISIBLE);
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            // Neither contact is bound: the page stays on the account input and
                            // shows an error toast.
                            T.shortShow(getContext(), Res.getString("forget_pwd_error_can_not_use"));
                        }
                    } else {
                        T.shortShow(getContext(), emailQueryResponse.getMessage());
                    }

                    break;
                case TYPE_MOBILE_SEND_SMS:
                // Both send-code results share one path. On success, the account and the current
                // state go to ForgetPwdPage2, which uses state again to choose SMS or email.
                case TYPE_EMAIL_SEND_SMS: {
                    BaseResponse baseResponse = new BaseResponse(strResponseData);
                    if (baseResponse.getCode() == 1) {
                        T.shortShow(getContext(), Res.getString("forget_pwd_send_ok"));
                        Bundle args = new Bundle();
                        args.putString("account", accountString);
                        args.putInt("state", state);
                        getPageManager().forward(ForgetPwdPage2.class, args);
                    } else {
                        T.shortShow(getContext(), baseResponse.getCodeMessage());
                    }
                }
                break;
            }
        } else {
            dismissDialog();
            httpIsFail(TAG, getContext(), errorMsg);
        }
    }

    /**
     * Records the choice and swaps the check icons and the visible contact text between the two
     * rows. Values other than 0 and 1 update state but change no views.
     */
    private void showState(int istate) {

        state = istate;

        if (istate == 0) {
            imageMobile.setImageResource(Res.getDrawableId("check_on"));
            textMobile.setVisibility(View.VISIBLE);
            imageEmail.setImageResource(Res.getDrawableId("check_off"));
            textEmail.setVisibility(View.INVISIBLE);
        } else if (istate == 1) {
            imageMobile.setImageResource(Res.getDrawableId("check_off"));
            textMobile.setVisibility(View.INVISIBLE);
            imageEmail.setImageResource(Res.getDrawableId("check_on"));
            textEmail.setVisibility(View.VISIBLE);
        }
    }
}

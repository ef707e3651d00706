/*
 * Collects a real name, identity number and, when enabled, a mobile number, sends them through
 * AlbeDexManager.updateEPS, and reports the outcome to AntiAddictionLogic or the user center. Page
 * arguments set the mode. EXTEND_IF_CLOSE decides whether the user may leave, EXTEND_EPS_TYPE
 * picks the tip text, and EXTEND_IF_IGNORE shows a skip button in the trial layout. The
 * showTrialEsp flag in SnailPayDataCache is read by both createLayoutId and onCreate, because the
 * trial-only views are looked up only when it is set. The skip button calls setEpsTrial, which
 * requests a game trial instead of a bind.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.logic.AntiAddictionLogic;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.domestic.utils.TextViewSpan;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;

public class EpsPage extends AbstractDialogPage implements View.OnClickListener {
    /**
     * 传参数，eps类型
     */
    public static final String EXTEND_EPS_TYPE = "eps_type";
    /**
     * 传参数，为 true 时显示跳过按钮。
     */
    public static final String EXTEND_IF_IGNORE = "ignore";
    /**
     * 传参数，如果 close 参数 false， 隐藏返回按钮。
     */
    public static final String EXTEND_IF_CLOSE = "close";

    /**
     * Passed to httpIsFail as the log tag when a request fails at the transport level.
     */
    private static final String TAG = "@SnailPay." + EpsPage.class.getSimpleName();

    /**
     * 普通模式
     */
    public static final int TYPE_EPS_DEFAULT = 0;
    /**
     * 正常触发试玩
     */
    public static final int TYPE_EPS_VISITOR_TRIAL = 1;
    /**
     * 设备限制触发试玩
     */
    public static final int TYPE_EPS_VISITOR_TRIAL_DEVICE = 2;
    /**
     * 充值触发EPS
     */
    public static final int TYPE_EPS_VISITOR_PAY = 3;

    /**
     * Read from EXTEND_IF_CLOSE and defaults to true. When false, the back and close buttons are
     * hidden, and a successful bind reports 0 to AntiAddictionLogic instead of the user center.
     * Pressing the system back key then reports -1 and finishes the activity.
     */
    public boolean canReturn = true;


    private EditText inputRealName, inputIdentity, inputMobile;
    private View button, buttonBack, buttonClose, buttonIgnore;
    /**
     * Filled from the trimmed input text on each submit click, just before the request is made.
     */
    private String realName, identity, mobileNo;

    private TextView epsProtocolTip;
    private TextView epsTrialTip;

    private TextView epsTip;

    @Override
    public int createLayoutId() {
        // Picks the trial layout when showTrialEsp is set. onCreate must see the same flag,
        // because the protocol tip and skip button it binds exist only in that layout.
        return Res.getLayoutId(SnailPayDataCache.getInstance().showTrialEsp ? "eps_trial_activity" : "eps_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        epsTip = (TextView) findViewById(Res.getViewId("eps_trial_tip"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputRealName = (EditText) findViewById(Res.getViewId("eps_input_real_name"));
        inputIdentity = (EditText) findViewById(Res.getViewId("eps_input_identity"));
        inputMobile = (EditText) findViewById(Res.getViewId("eps_input_mobile"));

        button = findViewById(Res.getViewId("eps_button"));
        button.setOnClickListener(this);

        // Trial-only setup: the protocol line is rebuilt as plain text followed by a colored
        // clickable span that forwards to EpsProtocolPage.
        if (SnailPayDataCache.getInstance().showTrialEsp) {
            epsTrialTip = (TextView) findViewById(Res.getViewId("eps_trial_tip"));
            epsProtocolTip = (TextView) findViewById(Res.getViewId("eps_protocol_tip"));
            // Cleared first so that the two appends yield exactly the prefix plus the link, not
            // the layout's default text.
            epsProtocolTip.setText("");
            epsProtocolTip.append(Res.getString("eps_trial_protocol_1"));
            TextViewSpan tvSpan = new TextViewSpan(Res.getString("eps_trial_protocol_2"));
            tvSpan.setColor(0xFF048FFB);
            tvSpan.setOnClick(new TextViewSpan.OnClick() {
                @Override
                public void onTextViewSpanClick() {
                    getPageManager().forward(EpsProtocolPage.class);
                }
            });
            epsProtocolTip.append(tvSpan.getSpan());
            epsProtocolTip.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件

            buttonIgnore = findViewById(Res.getViewId("eps_ignore_button"));
            buttonIgnore.setOnClickListener(this);

            // Without page arguments, the tips and skip button keep the visibility the layout
            // gives them. With arguments, ignore=true shows the skip button and tip 1;
            // ignore=false hides the button and centers tip 2.
            if (getPageArgs() != null) {
                epsTrialTip.setVisibility(View.VISIBLE);
                epsProtocolTip.setVisibility(View.VISIBLE);
                boolean ignore = getPageArgs().getBoolean(EXTEND_IF_IGNORE, false);
                buttonIgnore.setVisibility(ignore ? View.VISIBLE : View.GONE);
                epsTrialTip.setText(Res.getString(ignore ? "eps_trial_tip_1" : "eps_trial_tip_2"));
                if (!ignore) {
                    epsTrialTip.setGravity(Gravity.CENTER);
                }
            }
        }

        // A missing EXTEND_IF_CLOSE leaves canReturn true. TYPE_EPS_DEFAULT and any unlisted type
        // value leave epsTip's text unchanged.
        if (getPageArgs() != null) {
            canReturn = getPageArgs().getBoolean(EXTEND_IF_CLOSE, true);
            int epsType = getPageArgs().getInt(EXTEND_EPS_TYPE, TYPE_EPS_DEFAULT);
            switch (epsType) {
                case TYPE_EPS_DEFAULT:
                    break;
                case TYPE_EPS_VISITOR_TRIAL:
                    epsTip.setText(Res.getString("eps_tip_1"));
                    break;
                case TYPE_EPS_VISITOR_TRIAL_DEVICE:
                    epsTip.setText(Res.getString("eps_tip_2"));
                    break;
                case TYPE_EPS_VISITOR_PAY:
                    epsTip.setText(Res.getString("eps_tip_3"));
                    break;
            }

        }

        // Back and close are toggled together, so a page opened with close=false has no on-screen
        // exit besides submitting or skipping.
        if (canReturn) {
            buttonBack.setVisibility(View.VISIBLE);
            buttonClose.setVisibility(View.VISIBLE);
        } else {
            buttonBack.setVisibility(View.GONE);
            buttonClose.setVisibility(View.GONE);
        }

        // The same showEspMobile flag decides in onClick whether an empty mobile number blocks
        // submission.
        inputMobile.setVisibility(SnailPayDataCache.getInstance().showEspMobile ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onClick(View view) {

        if (view.equals(buttonBack)) {
            getPageManager().backward();
        } else if (view.equals(buttonClose)) {
            getActivity().finish();
        } else if (view.equals(button)) {

            realName = inputRealName.getText().toString().trim();
            identity = inputIdentity.getText().toString().trim();
            mobileNo = inputMobile.getText().toString().trim();

            // Only the mobile number is checked locally, and only when its field is shown. Empty
            // name or identity strings are sent as they are, and a hidden mobile field still
            // contributes its text.
            if (SnailPayDataCache.getInstance().showEspMobile && TextUtils.isEmpty(mobileNo)) {
                T.shortShow(getContext(), "手机号不能为空");
                return;
            }

            String accountString = AccountManager.getCurrentAccount().getAccount();
            AlbeDexManager.updateEPS(getContext(), accountString, mobileNo, realName, identity, new Callback() {

                @Override
                public void onStart() {
                    super.onStart();

                    loadDialog.show();
                }

                @Override
                public void onComplete(boolean isSuccess) {
                    super.onComplete(isSuccess);

                    loadDialog.dismiss();
                }

                @Override
                public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String um) {
                    if (isSuccess) {

                        BaseResponse response = new BaseResponse(strResponseData);

                        // Code 1 is success: a page with canReturn false reports code 0 with an
                        // empty message to AntiAddictionLogic, then the page steps back. Any other
                        // code keeps the page open and shows the server's code message.
                        if (response.getCode() == 1) {

                            if (!canReturn) {
                                AntiAddictionLogic.callbackAntiAddiction(0, "");
                            }

                            getPageManager().backward();
                        } else {
                            T.shortShow(getContext(), response.getCodeMessage());
                        }

                        // For a page the user could leave, the user center receives the result
                        // whether or not the code was 1. It is tagged action.bind.eps, with the
                        // server message as its single parameter.
                        if (canReturn) {
                            SnailPayDataCache.getInstance().setUserCenterParamsCallBack(response.getCode(), "action.bind.eps", new String[]{response.getMessage()});
                        }

                    } else {
                        // Transport failures go to the shared httpIsFail handler; neither
                        // AntiAddictionLogic nor the user center is told anything in that case.
                        httpIsFail(TAG, getContext(), um);
                    }
                }
            });
        } else if (view.equals(buttonIgnore)) {
            setEpsTrial();
        }
    }

    /**
     * Run by the skip button. It requests a trial for the current account and the gameId from
     * DataCache's import parameters, showing and dismissing the loading dialog around the request
     * as the bind does.
     */
    private void setEpsTrial() {
        String accountString = AccountManager.getCurrentAccount().getAccount();
        String gameId = DataCache.getInstance().importParams.gameId;
        AlbeDexManager.setGameTrial(getContext(), accountString, gameId, new Callback() {
            @Override
            public void onStart() {
                super.onStart();
                loadDialog.show();
            }

            @Override
            public void onComplete(boolean isSuccess) {
                super.onComplete(isSuccess);
                loadDialog.dismiss();
            }

            @Override
            public void onCallback(boolean isSuccess, String strResponseData, String[] headers, String um) {
                if (isSuccess) {
                    BaseResponse response = new BaseResponse(strResponseData);
                    // Unlike the bind path, success here reports 0 to AntiAddictionLogic whatever
                    // canReturn is, then steps back.
                    if (response.getCode() == 1) {
                        AntiAddictionLogic.callbackAntiAddiction(0, "");
                        getPageManager().backward();
                    } else {
                        T.shortShow(getContext(), response.getCodeMessage());
                    }
                } else {
                    httpIsFail(TAG, getContext(), um);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A leavable page handles the back key normally. Otherwise the key reports -1 with a
        // user-cancelled message to AntiAddictionLogic and finishes the whole activity instead of
        // returning to an earlier page.
        if (canReturn) {
            super.onBackPressed();
        } else {
            AntiAddictionLogic.callbackAntiAddiction(-1, "用户取消认证");
            getActivity().finish();
        }
    }
}

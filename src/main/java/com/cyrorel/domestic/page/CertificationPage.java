/*
 * Collects a real name, an identity number and a mobile number and submits them, together with the
 * current account's aid, through AlbeDexManager.updateCertification. The server's code and message
 * are passed back through setUserCenterParamsCallBack under "action.certification". Page args
 * control the screen: "is_close_btn_show" set to true hides the back and close buttons and ignores
 * the back key, and "eps_type" 1 to 3 picks the tip text.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.session.response.BaseResponse;

public class CertificationPage extends AbstractDialogPage implements View.OnClickListener{
    private static final String TAG = "@SnailPay." + CertificationPage.class.getSimpleName();

    private TextView cerTip;
    private View buttonBack;
    private View buttonClose;
    private EditText inputRealName;
    private EditText inputIdentity;
    private EditText inputMobile;
    private View button;

    private String realName;
    private String identity;
    private String mobileNo;
    /**
     * Taken from the "is_close_btn_show" argument. When it is true the buttons are hidden, despite
     * the argument's name.
     */
    private boolean isForce = false;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("cer_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getPageArgs() != null) {
            isForce = getPageArgs().getBoolean("is_close_btn_show");
        }

        cerTip = (TextView) findViewById(Res.getViewId("cer_tip"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonBack.setVisibility(isForce ? View.GONE : View.VISIBLE);
        buttonClose.setVisibility(isForce ? View.GONE : View.VISIBLE);

        inputRealName = (EditText) findViewById(Res.getViewId("cer_input_real_name"));
        inputIdentity = (EditText) findViewById(Res.getViewId("cer_input_identity"));
        inputMobile = (EditText) findViewById(Res.getViewId("cer_input_mobile"));

        button = findViewById(Res.getViewId("cer_button"));
        button.setOnClickListener(this);

        if(getPageArgs() != null){
            // A missing eps_type defaults to 0. 0 and any value outside 1 to 3 leave the layout's
            // own tip text.
            int epsType = getPageArgs().getInt("eps_type", 0);
            switch (epsType){
                case 1:
                    cerTip.setText(Res.getString("eps_tip_1"));
                    break;
                case 2:
                    cerTip.setText(Res.getString("eps_tip_2"));
                    break;
                case 3:
                    cerTip.setText(Res.getString("eps_tip_3"));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In forced mode the back key is swallowed, so the page can be left only through the
        // submit button's success path.
        if (isForce)
            return;

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(buttonBack)){
            getPageManager().backward();
        }
        else if(v.equals(buttonClose)){
            getActivity().finish();
        }
        else if(v.equals(button)){
            // Fields are only trimmed, and empty values are sent as they are.
            realName = inputRealName.getText().toString().trim();
            identity = inputIdentity.getText().toString().trim();
            mobileNo = inputMobile.getText().toString().trim();
        // The aid is read from AccountManager's current account at click time and turned into a
        // string by concatenation.
        final String trueId = AccountManager.getCurrentAccount().getAid() + "";
        AlbeDexManager.updateCertification(getContext(), trueId, mobileNo, realName, identity, new Callback() {
            @Override
            public void onCallback(boolean httpStatus, String result, String[]params, String error) {
                // Code 1 closes the page; any other code shows the server's message. Both outcomes
                // are reported with the response's own code.
                if (httpStatus) {

                    BaseResponse response = new BaseResponse(result);
                    if (response.getCode() == 1) {
                        //关闭 输入页
                        getPageManager().backward();

                    } else {
                        //服务器错误
                        T.shortShow(getContext(), response.getCodeMessage());
                    }

                    //回调认证结果到研发
                    SnailPayDataCache.getInstance().setUserCenterParamsCallBack(response.getCode(), "action.certification", new String[] {response.getMessage()});

                } else {
                    // A transport failure goes to httpIsFail, and no certification result is
                    // reported back.
                    httpIsFail(TAG, getContext(), error);
                }
            }
        });
    }
    }
}

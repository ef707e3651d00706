/*
 * Implements login by SMS code: one button asks the server to text a captcha to the typed mobile
 * number, and another submits the number and captcha. Both requests go through AlbeDexManager with
 * callbacks that hide the loading dialog when done and pass the reply to onHttpResponseResult,
 * tagged with a request-type constant. A successful send starts a countdown on the captcha button
 * and stages an sms-type account in SnailPayDataCache. A successful login fills in that account's
 * aid, session id and uuid, then moves to BlackDialogPage and clears the page stack.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.BillingLoginResponse;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.data.DataCache;
import com.albedex.utils.CommonUtil;

/**
 * 
 * 短信验证码登录
 * 
 *
 */
public class LoginSMSPage extends AbstractDialogPage implements View.OnClickListener {

	private static final String TAG = "@SnailPay." + LoginSMSPage.class.getSimpleName();

	public static final String EXTEND_IF_CLOSE = "close";

	// 登录时发请求验证码
	public static final int TYPE_LOGIN_SMS_SENT = 1;
	/**
	 * Request tags passed back through onHttpResponseResult to choose how the body is parsed and
	 * handled.
	 */
	public static final int TYPE_LOGIN_SMS = 2;

	private View buttonBack, buttonClose;
	private TextView tvTitle;
	private EditText inputMobile;
	private EditText inputCaptcha;
	private Button button, buttonCaptcha;

	private String mobile;
	private String captcha;
	/**
	 * Derived from the mobile number at login time and kept so the success handler stores the same
	 * value that was sent.
	 */
	private String uuid;

	private ButtonCountDown buttonCountDown;


	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_mobile_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tvTitle = (TextView) findViewById(Res.getViewId("title_text"));
		tvTitle.setText(Res.getString("login_main_button_sms"));

		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);

		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		inputMobile = (EditText) findViewById(Res.getViewId("bind_mobile_input"));

		buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_button_captcha"));
		buttonCaptcha.setOnClickListener(this);

		inputCaptcha = (EditText) findViewById(Res.getViewId("bind_mobile_input_captcha"));

		button = (Button) findViewById(Res.getViewId("bind_mobile_button"));
		button.setOnClickListener(this);
		button.setText(Res.getString("login_button"));

		// Wraps the captcha button so a successful send can start its countdown.
		buttonCountDown = new ButtonCountDown(buttonCaptcha);
	}

	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
			SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonCaptcha)) {

			// Only the mobile number is read here; the login button reads the field again, so
			// login uses whatever number is typed at that moment.
			mobile = inputMobile.getText().toString();

			loadDialog.show();
			requestLoginMobileSend();
		} else if (v.equals(button)) {

			mobile = inputMobile.getText().toString();

			captcha = inputCaptcha.getText().toString();

			// 进行登录
			loginBySMS();
		}
	}

	private void requestLoginMobileSend() {
		loadDialog.show();
		AlbeDexManager.requestSMSForLogin(getContext(), mobile, new Callback() {

			// Dismisses the loading dialog when the request completes, whether it succeeded or
			// failed.
			@Override
			public void onComplete(boolean isSuccess) {
				super.onComplete(isSuccess);
				if (loadDialog != null)
					loadDialog.dismiss();
			}

			public void onCallback(boolean succeed, String body, String[] header, String errorMessage) {
				onHttpResponseResult(TYPE_LOGIN_SMS_SENT, succeed, body, header, errorMessage);
			}

		});
	}

	private void loginBySMS() {
		loadDialog.show();
		// The uuid is computed before the request so the same value goes to the server and into
		// the stored account.
		uuid = CommonUtil.getUUID(mobile);
		AlbeDexManager.loginBySMS(getContext(), mobile, captcha, "", "", uuid, new Callback() {

			@Override
			public void onComplete(boolean isSuccess) {
				super.onComplete(isSuccess);
				if (loadDialog != null)
					loadDialog.dismiss();
			}

			public void onCallback(boolean succeed, String body, String[] header, String errorMessage) {
				onHttpResponseResult(TYPE_LOGIN_SMS, succeed, body, header, errorMessage);
			}
		});
	}

	public void onHttpResponseResult(int requestId, boolean succeed, String body, String[] header, String errorMessage) {
		if (succeed) {

			switch (requestId) {

			case TYPE_LOGIN_SMS_SENT:
				// Parses the send reply; reply code 1 means the code was sent.
				MobileSendResponse resLoginMobileSend = new MobileSendResponse(body);
				loadDialog.dismiss();
				// 发送成功
				if (resLoginMobileSend.getCode() == 1) {
					// Fills the remaining-sends count into the localized template and appends it
					// to the success toast.
					String count = String.format(Res.getString("sms_counts_phone_send"), resLoginMobileSend.getRemainderCounts() + "");
					T.longShow(getContext(), Res.getString("sms_send_ok") + "，" + count);
					// Starts the captcha button countdown with the value 120.
					buttonCountDown.start(120);

					// Stages an sms-type account for the typed number, which the later login
					// success completes.
					SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					SnailPayDataCache.getInstance().blackDialogAccount.account = new Account();
					SnailPayDataCache.getInstance().blackDialogAccount.account.setAccount(mobile);
					SnailPayDataCache.getInstance().blackDialogAccount.account.setType("type.sms");

				} else if (resLoginMobileSend.getCode() == 21005) {
					// A second specific reply code shows the sms_login_limit text instead of the
					// server's message.
					T.longShow(getContext(), Res.getString("sms_login_limit"));
				} else {
					T.shortShow(getContext(), resLoginMobileSend.getCodeMessage());

				}
				break;

			case TYPE_LOGIN_SMS:
				// Parses the login reply; code 1 means success, and any other code shows the
				// server's message.
				BillingLoginResponse resLoginMobile = new BillingLoginResponse(body);
				// 登录成功
				if (resLoginMobile.getCode() == 1) {
					// 遮罩 跳过去。
					if (SnailPayDataCache.getInstance().blackDialogAccount == null) {
						// Builds the account here only when nothing has been staged in
						// SnailPayDataCache.
						SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
						SnailPayDataCache.getInstance().blackDialogAccount.account = new Account();
						SnailPayDataCache.getInstance().blackDialogAccount.account.setAccount(mobile);
						SnailPayDataCache.getInstance().blackDialogAccount.account.setType("type.sms");
					}
					// Integer.parseInt throws NumberFormatException if the returned aid is not a
					// decimal integer.
					SnailPayDataCache.getInstance().blackDialogAccount.account.setAid(Integer.parseInt(resLoginMobile.getAid()));
					SnailPayDataCache.getInstance().blackDialogAccount.account.setSessionId(resLoginMobile.getSessionId());
					SnailPayDataCache.getInstance().blackDialogAccount.account.setUuid(uuid);

					// The uuid is also written to the shared DataCache account before that account
					// is set in AccountManager.
					DataCache.getInstance().account.uuid = uuid;
					AccountManager.setAccount(DataCache.getInstance().account);
					// Forwarding happens before the stack is cleared, so BlackDialogPage becomes
					// the only page left.
					getPageManager().forward(BlackDialogPage.class);
					getPageManager().clearAllPageStack();

				} else {
					T.shortShow(getContext(), resLoginMobile.getCodeMessage());
				}
				break;

			}
		} else {
			// On transport failure the dialog is closed and the error message goes to the shared
			// failure handler.
			if (loadDialog != null)
				loadDialog.dismiss();
			httpIsFail(TAG, getContext(), errorMessage);
		}
	}

}

/*
 * Runs the account registration dialog page in two modes: a mobile number with an SMS code, or a
 * server-generated username. onCreate binds the views and calls showState, which swaps the visible
 * form and, in username mode, fetches a generated name once. Each network request goes through
 * SnailRegisterManager with a Callback whose onComplete hides the loading dialog and whose
 * onCallback passes the reply to onHttpResponseResult, along with a TYPE_REG_ constant naming the
 * request. When registration succeeds, the account is stored through AccountManager, the activity
 * is finished and BlackDialogPage is started with the new account cached in SnailPayDataCache.
 */
package com.cyrorel.domestic.page;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.response.RegisterSquenceResponse;
import com.cyrorel.domestic.utils.ButtonCountDown;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.domestic.utils.TextViewSpan;
import com.albedex.SnailRegisterManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.MyAlertDialog;

public class RegisterPage extends AbstractDialogPage implements View.OnClickListener {

	/**
	 * These request kinds are passed to onHttpResponseResult as index, so one handler can parse
	 * each reply with the matching response class.
	 */
	public static final int TYPE_REG_GET_RANDOM_NAME = 1;
	public static final int TYPE_REG_COMMON_REQUEST = 2;
	public static final int TYPE_REG_MOBILE_SEND_SMS = 3;
	public static final int TYPE_REG_MOBILE_REQUEST = 4;

	private static final String TAG = "@SnailPay." + RegisterPage.class.getSimpleName();

	// 0 = register by mobile, 1 = register by generated username
	private int state;

	/**
	 * This mode switch bar is hidden in onCreate when the cache forces phone accounts, which
	 * leaves only the default mobile form reachable.
	 */
	private View registerToolbar;

	private View buttonClose;
	private View buttonBack;

	private View buttonSelectMobile;
	private View buttonSelectUsername;
	private TextView textTitleTip;
	private View layoutMobile;
	private View layoutUsername;

	private EditText inputMobileAccount;
	private EditText inputMobileCaptcha;

	private Button buttonMobileCaptcha;

	private EditText inputMobilePwd;
	private EditText inputUsernameAccount;
	private EditText inputUsernamePwd;

	private EditText inputRealName;
	private EditText inputIdentity;

	private View buttonDelete;
	private TextView buttonProtocol;
	private View buttonRegister;

	/**
	 * Drives the captcha button's countdown; it is started with 120 after a successful SMS send.
	 */
	private ButtonCountDown buttonCountDown;

	/**
	 * The account and password are captured at submit time and read again when the success reply
	 * arrives, so they must still hold the values from the request being answered.
	 */
	private String accountString;
	private String pwdString;

	/**
	 * The generated name is cached after the first fetch, so switching back to username mode does
	 * not request it again. It is cleared once that name is registered, so the next visit fetches
	 * a new one.
	 */
	private String userName;

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("register_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputRealName = (EditText) findViewById(Res.getViewId("register_eps_input_real_name"));
		inputIdentity = (EditText) findViewById(Res.getViewId("register_eps_input_identity"));

		registerToolbar = findViewById(Res.getViewId("register_toolbar"));

		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonBack.setOnClickListener(this);
		buttonClose.setOnClickListener(this);

		buttonSelectMobile = findViewById(Res.getViewId("register_button_select_mobile"));
		buttonSelectUsername = findViewById(Res.getViewId("register_button_select_username"));
		layoutMobile = findViewById(Res.getViewId("register_layout_mobile"));	
		layoutUsername = findViewById(Res.getViewId("register_layout_username"));
		buttonSelectMobile.setOnClickListener(this);
		buttonSelectUsername.setOnClickListener(this);

		inputMobileAccount = (EditText) findViewById(Res.getViewId("register_input_mobile_account"));
		inputMobileCaptcha = (EditText) findViewById(Res.getViewId("register_input_mobile_captcha"));

		buttonMobileCaptcha = (Button) findViewById(Res.getViewId("register_button_captcha"));

		inputMobilePwd = (EditText) findViewById(Res.getViewId("register_input_mobile_pwd"));

		buttonCountDown = new ButtonCountDown(buttonMobileCaptcha);
		buttonMobileCaptcha.setOnClickListener(this);

		inputUsernameAccount = (EditText) findViewById(Res.getViewId("register_input_username_account"));
		inputUsernamePwd = (EditText) findViewById(Res.getViewId("register_input_username_pwd"));
		inputUsernamePwd.setTypeface(Typeface.SANS_SERIF);

		buttonDelete = findViewById(Res.getViewId("register_input_username_button_delete"));
		buttonDelete.setOnClickListener(this);

		buttonProtocol = (TextView) findViewById(Res.getViewId("register_button_protocol"));

		// The text is cleared before appending, so the plain lead-in and the clickable span form a
		// single text.
		buttonProtocol.setText("");
		buttonProtocol.append(Res.getString("register_protocol_text1"));

		TextViewSpan span = new TextViewSpan(Res.getString("register_protocol_text2"));
		// Opaque ARGB colour for the link part of the protocol text.
		span.setColor(0xFF048FFB);
		span.setOnClick(new TextViewSpan.OnClick() {

			@Override
			public void onTextViewSpanClick() {
				Bundle bundle = new Bundle();
				bundle.putString("title", Res.getString("register_protocol_text2"));
				bundle.putString("url", Res.getString("config_register_protocol"));
				// Opens the protocol URL from resources in WebViewPage, passing title and url in
				// the bundle.
				getPageManager().forward(WebViewPage.class, bundle);
			}
		});
		buttonProtocol.append(span.getSpan());
		// LinkMovementMethod is what makes the span respond to taps; without it the link text
		// would show but not react.
		buttonProtocol.setMovementMethod(LinkMovementMethod.getInstance());

		buttonRegister = findViewById(Res.getViewId("register_button_register"));
		buttonRegister.setOnClickListener(this);

		textTitleTip = (TextView) findViewById(Res.getViewId("register_title_tip"));

		// state still has its default of 0 here, so the page opens in mobile mode.
		showState(state);

		if (SnailPayDataCache.getInstance().forcePhoneAccount) {
			registerToolbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the mode, toggles the two selector buttons and shows the matching form layout. State
	 * 0 hides the title tip and state 1 shows it; any other value only updates the field.
	 */
	private void showState(int state) {
		this.state = state;
		if (state == 0) {
			textTitleTip.setVisibility(View.GONE);
			buttonSelectMobile.setSelected(true);
			layoutMobile.setVisibility(View.VISIBLE);
			buttonSelectUsername.setSelected(false);
			layoutUsername.setVisibility(View.GONE);
		} else if (state == 1) {
			textTitleTip.setVisibility(View.VISIBLE);
			buttonSelectMobile.setSelected(false);
			layoutMobile.setVisibility(View.GONE);
			buttonSelectUsername.setSelected(true);
			layoutUsername.setVisibility(View.VISIBLE);
			// A generated name is fetched only the first time; later switches reuse the cached
			// userName.
			if (userName == null) {
				SnailRegisterManager.requestSequenceNameForRegister(getContext(),
						new Callback() {

							@Override
							public void onComplete(boolean isSuccess) {
								super.onComplete(isSuccess);

								// Dismisses the shared loading dialog when the request ends,
								// whatever the outcome; the result itself is handled in
								// onCallback.
								if (loadDialog != null) {
									loadDialog.dismiss();
								}
							}

							@Override
							public void onCallback(boolean success, String resxml,
									String[] requestParams, String errormsg) {
								onHttpResponseResult(TYPE_REG_GET_RANDOM_NAME, success,
										resxml, requestParams, errormsg);
							}
						});
			} else {
				inputUsernameAccount.setText(userName);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Close ends the whole activity and reports code 0 for action.login through the cache's
		// import callback.
		if (v.equals(buttonClose)) {
			getActivity().finish();
			SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonSelectMobile)) {
			showState(0);
		} else if (v.equals(buttonSelectUsername)) {
			showState(1);
		} else if (v.equals(buttonMobileCaptcha)) {

			// The number is kept in accountString when the SMS is requested; the register branch
			// reads the field again on submit.
			accountString = inputMobileAccount.getText().toString();

			// The loading dialog stays up until the Callback's onComplete dismisses it.
			loadDialog.show();
			SnailRegisterManager.requestSMSForRegister(getContext(), accountString, new Callback() {

				@Override
				public void onComplete(boolean isSuccess) {
					super.onComplete(isSuccess);

					if (loadDialog != null) {
						loadDialog.dismiss();
					}
				}

				@Override
				public void onCallback(boolean success, String resxml, String[] requestParams,
						String errormsg) {
					onHttpResponseResult(TYPE_REG_MOBILE_SEND_SMS, success, resxml, requestParams,
							errormsg);
				}
			});

		} else if (v.equals(buttonDelete)) {
			// Only the text is cleared; userName keeps the generated name, so showState will not
			// fetch again.
			inputUsernameAccount.setText("");
		} else if (v.equals(buttonRegister)) {

			// The dialog is shown before the mode check, and each request's onComplete hides it.
			loadDialog.show();

			// Real name and identity are trimmed and sent in both modes, while account, password
			// and SMS code are sent untrimmed.
			String realNameString = inputRealName.getText().toString().trim();
			String identityId = inputIdentity.getText().toString().trim();

			if (state == 0) {
				accountString = inputMobileAccount.getText().toString();
				pwdString = inputMobilePwd.getText().toString();
				String smsCode = inputMobileCaptcha.getText().toString();
				SnailRegisterManager.registerBySMS(getContext(), accountString, pwdString, smsCode, realNameString, identityId,
						new Callback() {

							@Override
							public void onComplete(boolean isSuccess) {
								super.onComplete(isSuccess);

								if (loadDialog != null) {
									loadDialog.dismiss();
								}
							}

							@Override
							public void onCallback(boolean success, String resxml,
									String[] requestParams, String errormsg) {
								onHttpResponseResult(TYPE_REG_MOBILE_REQUEST, success, resxml,
										requestParams, errormsg);
							}
						});
			} else if (state == 1) {
				accountString = inputUsernameAccount.getText().toString();
				pwdString = inputUsernamePwd.getText().toString();
				SnailRegisterManager.registerBySequenceName(getContext(), accountString, pwdString, realNameString, identityId,
						new Callback() {

							@Override
							public void onComplete(boolean isSuccess) {
								super.onComplete(isSuccess);

								if (loadDialog != null) {
									loadDialog.dismiss();
								}
							}

							@Override
							public void onCallback(boolean success, String resxml,
									String[] requestParams, String errormsg) {
								onHttpResponseResult(TYPE_REG_COMMON_REQUEST, success, resxml,
										requestParams, errormsg);
							}
						});
			}
		}
	}

	/**
	 * This is the single dispatch point for every request's reply, and index picks the parser and
	 * the reaction. A transport failure goes to httpIsFail. Otherwise code 1 means success for all
	 * four kinds, and other codes show a message as a toast. For example, an SMS reply with code 1
	 * and a remainder of 3 shows the sent text plus the formatted remainder, then locks the number
	 * field for a 120 countdown.
	 */
	public void onHttpResponseResult(int index, boolean success, String responseXML,
			String[] requestParams, String errormsg) {
		if (success) {
			if (index == TYPE_REG_GET_RANDOM_NAME) {

				RegisterSquenceResponse response = new RegisterSquenceResponse(responseXML);
				if (response.getCode() == 1) {
					// Cached so that later switches to username mode reuse it.
					userName = response.getAccount();
					inputUsernameAccount.setText(userName);
				} else {
					T.shortShow(getContext(), response.getCodeMessage());
				}

			} else if (index == TYPE_REG_COMMON_REQUEST) {

				BaseResponse response = new BaseResponse(responseXML);

				if (response.getCode() == 1) {

					// In username mode the account is saved only when the user confirms this
					// dialog, not as soon as the reply arrives.
					MyAlertDialog.show(getContext(),
									"为了您的账号安全，请尽快前往个人中心绑定邮箱或手机",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Drops the cached generated name if it was the one
											// just registered, so it is not offered again.
											if (accountString.equals(userName)) {
												userName = null;
											}

											Account account = new Account();
											account.setAccount(accountString);
											account.setPwd(pwdString);
											account.setType("type.common");
											AccountManager.setAccount(account);
											getActivity().finish();

											// Stores the new account and the isRegister flag "1"
											// in SnailPayDataCache before BlackDialogPage is
											// started.
											SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
											SnailPayDataCache.getInstance().blackDialogAccount.account = account;
											SnailPayDataCache.getInstance().blackDialogAccount.isRegister = "1";

											SnailPayActivity
													.startPage(BlackDialogPage.class);
										}

									});
				} else {
					T.shortShow(getContext(), response.getCodeMessage());
				}

			} else if (index == TYPE_REG_MOBILE_SEND_SMS) {
				MobileSendResponse response = new MobileSendResponse(responseXML);
				// The SMS reply uses its own code scheme: 0, 2 and 3 map to fixed texts, 1 is
				// success, and any other code shows getMessage instead of getCodeMessage.
				if (response.getCode() == 0) {
					T.shortShow(getContext(),
							"参数不正确");
				} else if (response.getCode() == 1) {

					// The remaining send count is appended only when it is positive; it is
					// formatted into the sms_counts_phone_send template as a string.
					if (response.getRemainderCounts() > 0) {
						String remainderMsg = String.format(Res.getString("sms_counts_phone_send" ), "" + response.getRemainderCounts());
						T.shortShow(getContext(), Res.getString("bind_send_ok") + "，" + remainderMsg);
					} else {
						T.shortShow(getContext(), Res.getString("bind_send_ok"));
					}

					// The number field stays disabled after a send; nothing in this page enables
					// it again.
					inputMobileAccount.setEnabled(false);
					buttonCountDown.start(120);

				} else if (response.getCode() == 2) {
					T.shortShow(getContext(), "服务器忙，请稍后再试");
				} else if (response.getCode() == 3) {
					T.shortShow(getContext(),  "该手机已注册" );
				} else {
					T.shortShow(getContext(), response.getMessage());
				}
			} else if (index == TYPE_REG_MOBILE_REQUEST) {
				BaseResponse response = new BaseResponse(responseXML);
				if (response.getCode() == 1) {

					// Mobile registration saves the account right away, without the confirmation
					// dialog used for username registration.
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					account.setType("type.common");
					AccountManager.setAccount(account);
					getActivity().finish();

					SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					SnailPayDataCache.getInstance().blackDialogAccount.account = account;
					SnailPayDataCache.getInstance().blackDialogAccount.isRegister = "1";

					SnailPayActivity.startPage(BlackDialogPage.class);
				} else {
					T.shortShow(getContext(), response.getCodeMessage());
				}
			}
		} else {
			// Transport failures of any request kind end up here with the error message.
			httpIsFail(TAG, getContext(), errormsg);
		}
	}

}

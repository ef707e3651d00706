/*
 * Page where the user binds a new account name and password to the current account. A valid mobile
 * number is passed to BindMobileAliasePage together with the new password. Anything else goes
 * straight to bindAccount along with the MD5 of the current stored password. On success the stored
 * account is updated, and bindSuccess reports the old and new credentials through the import
 * params callback, finishes the activity and opens BlackDialogPage. The fields are protected so
 * BindAccountPage2 can reuse this flow.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.domestic.utils.TextViewSpan;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

public class BindAccountPage extends AbstractDialogPage implements View.OnClickListener {
	private static final String TAG = "@SnailPay." + BindAccountPage.class.getSimpleName();

	protected View buttonClose;
	protected EditText inputAccount;
	protected EditText inputPwd;
	private TextView buttonProtocol;
	protected Button button;
	
	/**
	 * Read from the inputs on each submit, then read again inside the request callback to update
	 * the stored account.
	 */
	protected String accountString;
	protected String pwdString;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_account_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		inputAccount = (EditText)findViewById(Res.getViewId("bind_account_input_account"));
		inputPwd = (EditText)findViewById(Res.getViewId("bind_account_input_pwd"));
		buttonProtocol=(TextView)findViewById(Res.getViewId("bind_button_protocol"));
		// The protocol line is rebuilt as plain text followed by a clickable span that opens the
		// configured protocol url in WebViewPage. LinkMovementMethod lets the span receive clicks.
		buttonProtocol.setText("");
		buttonProtocol.append(Res.getString("register_protocol_text1"));
		TextViewSpan span = new TextViewSpan(Res.getString("register_protocol_text2"));
		span.setColor(0xFF048FFB);
		span.setOnClick(new TextViewSpan.OnClick() {
			@Override
			public void onTextViewSpanClick() {
				Bundle bundle=new Bundle();
				bundle.putString("title", Res.getString("register_protocol_text2"));
				bundle.putString("url",Res.getString("config_register_protocol"));
				getPageManager().forward(WebViewPage.class,bundle);
			}
		});
		buttonProtocol.append(span.getSpan());
		buttonProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		
		button = (Button)findViewById(Res.getViewId("bind_account_button"));
		button.setText(Res.getString("bind_account_button"));
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {

			getActivity().finish();
			// Closing reports code 0 for the login action with no data.
			SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
			
		} else if (v.equals(button)) {
			// The dialog is shown before the mobile check and dismissed at once on the mobile
			// path, since no request is made there.
			loadDialog.show();
			accountString = inputAccount.getText().toString();
			pwdString = inputPwd.getText().toString();
			
			if (CommonUtil.isValidMobile(accountString)) {
				
				loadDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("aliase", accountString);
				bundle.putString("newPwd", pwdString);
				getPageManager().forward(BindMobileAliasePage.class, bundle);
				
			} else {

				// The old password is sent as the MD5 of the stored password, while the new
				// password is sent as typed.
				String oldPwd = BillingEncode.MD5(AccountManager.getCurrentAccount().getPwd());
				AlbeDexManager.bindAccount(getContext(), accountString,
						pwdString, oldPwd, new Callback() {

							@Override
							public void onComplete(boolean isSuccess) {
								super.onComplete(isSuccess);
								
								if (loadDialog!=null) {
									loadDialog.dismiss();
								}
							}
							
							@Override
							public void onCallback(boolean isOK, String data,
									String[] extData, String errorMsg) {
								if (isOK) {

									BaseResponse response = new BaseResponse(data);
									if (response.getCode() == 1) {
										
										// The old name and password are captured before being
										// overwritten, so bindSuccess can report both pairs.
										Account account = AccountManager.getCurrentAccount();
										String oldUserName = account.getAccount();
										String oldPwd = account.getPwd();
										account.setAccount(accountString);
										account.setPwd(pwdString);
										AccountManager.setBindAccount(account);
										
										bindSuccess(oldUserName, oldPwd);
										
									} else {
										
										T.shortShow(getContext(), response.getCodeMessage());
										
									}
								} else {
									httpIsFail(TAG, getContext(), errorMsg);
								}
							}
						});

			}
			
		}
	}

	protected void bindSuccess(String oldUserName, String oldPwd) {
		
		// Reads the account the caller has already updated, so userName and pwd hold the new
		// credentials.
		Account account = AccountManager.getCurrentAccount();
		String userName = account.getAccount();
		String pwd = account.getPwd();
		
		// NORMAL reports the passwords as stored and PWD_MD5 reports their MD5. With any other
		// type no callback is sent, but the page still finishes and moves on.
		if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
			
			SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", 
					new String[]{userName, pwd, oldUserName, oldPwd});
			
		} else if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
			
			SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", 
					new String[]{userName, BillingEncode.MD5(pwd), oldUserName, BillingEncode.MD5(oldPwd)});
			
		}
		getActivity().finish();//先结束计费的界面
		
		// The bound account is handed to BlackDialogPage through the shared cache before that page
		// is opened, and the page stack is cleared after the forward.
		SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
		SnailPayDataCache.getInstance().blackDialogAccount.account = account;
		getPageManager().forward(BlackDialogPage.class);
		getPageManager().clearAllPageStack();
	}
}

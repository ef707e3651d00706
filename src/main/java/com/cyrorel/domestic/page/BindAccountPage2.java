/*
 * Variant of the bind account page with back and close buttons that stays within the page stack
 * instead of ending the activity on success. Mobile numbers go to BindMobileAliasePage2, and other
 * names are bound directly with the MD5 of the current password. Its bindSuccess reports through
 * the user center callback and goes back one page instead of opening BlackDialogPage.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;

public class BindAccountPage2 extends BindAccountPage implements View.OnClickListener {
	private static final String TAG = "@SnailPay." + BindAccountPage2.class.getSimpleName();

	private View buttonBack;
	/**
	 * buttonClose and button shadow the superclass fields of the same names. The superclass
	 * onCreate fills its own copies first, and this class's onClick compares against these copies
	 * for the same views.
	 */
	private View buttonClose;
	private Button button;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_account2_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		button = (Button)findViewById(Res.getViewId("bind_account_button"));
		// Replaces the label that the superclass onCreate set on the same button.
		button.setText(Res.getString("bind_account_button2"));
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		if (v.equals(buttonBack)) {
			
			getPageManager().backward();
			
		} else if (v.equals(buttonClose)) {

			// Close only finishes the activity; unlike BindAccountPage, it sends no callback.
			getActivity().finish();
			
		} else if (v.equals(button)) {
			accountString = inputAccount.getText().toString();
			pwdString = inputPwd.getText().toString();	
			
			if (CommonUtil.isValidMobile(accountString)) {
				
				Bundle bundle = new Bundle();
				bundle.putString("aliase", accountString);
				bundle.putString("newPwd", pwdString);
				getPageManager().forward(BindMobileAliasePage2.class, bundle);
				
			} else {

				// Unlike the superclass, the loading dialog is shown only once the direct bind
				// path is chosen, so the mobile path never shows it.
				loadDialog.show();
				
				Account account = AccountManager.getCurrentAccount();
				String currentPwd = account.getPwd();
				String oldPwd = BillingEncode.MD5(currentPwd);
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


	/**
	 * Chooses plain or MD5 passwords the same way as BindAccountPage but reports through the user
	 * center callback. With any other callback type nothing is reported, and the page still goes
	 * back.
	 */
	protected void bindSuccess(String oldUserName, String oldPwd) {
		
		Account account = AccountManager.getCurrentAccount();
		String userName = account.getAccount();
		String pwd = account.getPwd();
		
		if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
			
			String[] userInfo = new String[]{userName, pwd, oldUserName, oldPwd};
			SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", 
					userInfo);
			
		} else if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
			
			String[] userInfo = new String[]{userName, BillingEncode.MD5(pwd), oldUserName, BillingEncode.MD5(oldPwd)};
			SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", 
					userInfo);
			
		}
		
		// Returns to the previous page instead of finishing the activity.
		getPageManager().backward();
		
	}
}

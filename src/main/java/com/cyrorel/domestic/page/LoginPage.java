/*
 * Shows the account-and-password login dialog page. It prefills the first stored account and lets
 * the user pick or delete stored accounts from a drop-down list. Two text watchers and the isClear
 * flag tie the inputs to selectAccount: user edits drop the selection, while the private setters
 * write text without doing so. The login button hands either the selected stored account or a new
 * common-type account built from the typed text to SnailPayDataCache, then moves to
 * BlackDialogPage and clears the page stack. The drop-down is built once, lazily, from
 * AccountManager's list, and its row positions are used directly as indices into that list.
 */
package com.cyrorel.domestic.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.utils.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "@SnailPay." + LoginPage.class.getSimpleName();

	private View buttonClose;
	private View buttonBack;
	private EditText inputAccount;
	private EditText inputPwd;
	private View buttonForgetPwd;
	private View buttonLogin;
	private View buttonSmsLogin;
	private ImageView buttonPopup;
	private ListView listView;
	private View layoutAccount;

	private PopupWindow popupWindow;
	private ImageView buttonVersion;

	private SimpleAdapter adapter;
	private List<Map<String, String>> data;

	private String accountString;
	private String pwdString;
	private int pwidth;
	/**
	 * Set once the popup has been built, so later presses of the popup button reuse the same
	 * window, list data and adapter.
	 */
	private boolean isCreate;
	
	/**
	 * True while the user is typing. inputAccount and inputPwd turn it off around setText so that
	 * filling the fields from code does not trigger the clearing in the watchers.
	 */
	private boolean isClear = true;
	
	/**
	 * Stored account whose credentials are currently shown unedited; it becomes null as soon as
	 * the user changes either field.
	 */
	private Account selectAccount;
	/**
	 * Counts taps on the logo image between version alerts.
	 */
	private int buttonVersionClickCount;

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("login_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
		buttonVersion.setImageResource(getDrawableId("logo"));
		buttonVersion.setOnClickListener(this);
		inputAccount = (EditText) findViewById(Res.getViewId("login_input_account"));
		inputAccount.setHint(Res.getString("login_input_account"));
		inputPwd = (EditText) findViewById(Res.getViewId("login_input_pwd"));
		inputPwd.setHint(Res.getString("login_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);
		buttonLogin = findViewById(Res.getViewId("login_button_login"));
		buttonLogin.setOnClickListener(this);
		buttonForgetPwd = findViewById(Res.getViewId("login_button_forget_pwd"));
		buttonForgetPwd.setOnClickListener(this);
		buttonSmsLogin = findViewById(Res.getViewId("login_button_sms_login"));
		buttonSmsLogin.setOnClickListener(this);
		buttonPopup = (ImageView) findViewById(Res.getViewId("login_button_popup"));
		buttonPopup.setOnClickListener(this);
		layoutAccount = findViewById(Res.getViewId("login_layout_account"));

		inputAccount.addTextChangedListener(new TextWatcher() {

			// A user change to the account text empties the password and drops the selection, so a
			// stored password is not reused with a typed name.
			public void onTextChanged(CharSequence s, int poistion, int fixCount, int count) {
				if (isClear) {
					inputPwd("");
					selectAccount = null;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		inputPwd.addTextChangedListener(new TextWatcher() {

			// Editing the password alone keeps the account text but still drops the stored
			// selection, so login builds a fresh account from the typed values.
			public void onTextChanged(CharSequence s, int poistion, int fixCount, int count) {
				if (isClear)
					selectAccount = null;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		if (SnailPayDataCache.getInstance().showSmsLogin)
			buttonSmsLogin.setVisibility(View.VISIBLE);

		// Prefills from the first stored account, showing its alias when it has a usable one and
		// its account name otherwise, and marks it selected.
		List<Account> accounts = AccountManager.getAccountList().getAll();
		if (accounts != null && !accounts.isEmpty()) {
			Account account = accounts.get(0);
			if (!TextUtils.isEmpty(account.getAlias()) && !account.getAlias().equalsIgnoreCase("无"))
				inputAccount(account.getAlias());
			else
				inputAccount(account.getAccount());

			inputPwd(account.getPwd());
			selectAccount = account;
		}
	}

	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
			SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonVersion)) {
			// Taps 1 to 3 raise the count to 3; the fourth tap resets it to 0 and shows the
			// version alert, so the alert appears on every fourth tap.
			if (buttonVersionClickCount < 3)
				buttonVersionClickCount++;
			else {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 3.0.29");
			}
		} else if (v.equals(buttonForgetPwd)) {
			getPageManager().forward(ForgetPwdPage.class);
		} else if (v.equals(buttonLogin)) {
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
				return;
			}

			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
				return;
			}

			// A non-null selection means the fields still hold a stored account untouched, so that
			// account object is reused. Otherwise the typed strings become a new account of type
			// "type.common".
			if (selectAccount != null){
				AccountManager.setAccount(selectAccount);
				SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				SnailPayDataCache.getInstance().blackDialogAccount.account = selectAccount;
			}else{
				SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				SnailPayDataCache.getInstance().blackDialogAccount.account = new Account();
				SnailPayDataCache.getInstance().blackDialogAccount.account.setAccount(accountString);
				SnailPayDataCache.getInstance().blackDialogAccount.account.setPwd(pwdString);
				SnailPayDataCache.getInstance().blackDialogAccount.account.setType("type.common");
			}
			// Forwarding happens before the stack is cleared, so BlackDialogPage becomes the only
			// page left.
			getPageManager().forward(BlackDialogPage.class);
			getPageManager().clearAllPageStack();
		} else if (v.equals(buttonPopup)) {
			initPopupWindow();
			showPopup();
		} else if (v.equals(buttonSmsLogin)) {
			getPageManager().forward(LoginSMSPage.class);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPopup();
		
		// The row position indexes AccountManager's list directly; this relies on initDatas having
		// built the rows in the same order.
		Account account = AccountManager.getAccountList().getAll().get(position);
		
		if (!TextUtils.isEmpty(account.getAlias()) && !account.getAlias().equalsIgnoreCase("无"))
			inputAccount(account.getAlias());
		else
			inputAccount(account.getAccount());
		
		inputPwd(account.getPwd());
		selectAccount = account;
	}

	private void showPopup() {
		// With no stored accounts initPopupWindow returns early and popupWindow stays null, so
		// this guard prevents showing a window that was never created.
		if (AccountManager.getAccountList().length() == 0)
			return;

		popupWindow.showAsDropDown(layoutAccount);
		buttonPopup.setImageResource(Res.getDrawableId("popup2"));
	}

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	/**
	 * Builds one row map per stored account under the key "account". Random-type accounts get the
	 * random-account label as a prefix. The alias replaces the account name only when the
	 * showAlias flag is on and the alias is non-empty and not the literal placeholder.
	 */
	private void initDatas() {
		data = new ArrayList<Map<String, String>>();
		List<Account> accounts = AccountManager.getAccountList().getAll();

		for (Account account : accounts) {
			Map<String, String> map = new HashMap<String, String>();
			if (account.getType().equals("type.random")) {
				if (SnailPayDataCache.getInstance().showAlias && !TextUtils.isEmpty(account.getAlias()) && !account.getAlias().equalsIgnoreCase("无"))
					map.put("account", Res.getString("login_text_random_account") + " " + account.getAlias());
				else
					map.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
			} else {
				if (SnailPayDataCache.getInstance().showAlias && !TextUtils.isEmpty(account.getAlias()) && !account.getAlias().equalsIgnoreCase("无"))
					map.put("account", account.getAlias());
				else
					map.put("account", account.getAccount());
			}
			data.add(map);
		}
	}

	/**
	 * Adds a delete button to each row that asks for confirmation before removing that stored
	 * account.
	 */
	private class PopupAdapter extends SimpleAdapter {
		public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			View button = v.findViewById(Res.getViewId("login_popup_button"));
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismissPopup();

					MyAlertDialog alert = new MyAlertDialog(getContext());
					alert.setMessage(Res.getString("login_alert_text_message"));
					alert.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
					alert.setPositiveButton(Res.getString("login_alert_text_delete"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The captured row position is used as the index into the
									// stored list, matching the row order built by initDatas.
									Account account = AccountManager.getAccountList().getAll().get(position);
									AccountManager.removeAccount(account);
									
									// When the removed account is the current one in
									// AccountManager, the current account is cleared as well.
									if(AccountManager.getCurrentAccount() != null){
										if(account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())){
											AccountManager.clearCurrentAccount();
										}
									}

									// Clears the inputs and the selection when they show the
									// deleted account, by either its name or its alias.
									if (account.getAccount().equals(inputAccount.getText().toString())
											|| account.getAlias().equals(inputAccount.getText().toString())) {
										inputAccount("");
										inputPwd("");
										selectAccount = null;
									}
									
									// Removes the same position from the adapter's rows so the
									// list stays aligned with AccountManager's list.
									data.remove(position);
									adapter.notifyDataSetChanged();
								}
							});
					alert.show();
				}
			});
			return v;
		}
	}

	private void initPopupWindow() {
		// Returns without setting isCreate, so a later press tries again once accounts exist.
		if (AccountManager.getAccountList().length() == 0)
			return;
		
		if(isCreate)
			return;
		
		isCreate = true;

		initDatas();

		View v = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);

		listView = (ListView) v.findViewById(Res.getViewId("login_popup_listview"));
		listView.setOnItemClickListener(this);

		// The popup takes the account row's width at the moment of first opening and keeps it for
		// later openings.
		pwidth = layoutAccount.getWidth();
		popupWindow = new PopupWindow(v, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside touches so that tapping outside the
		// popup dismisses it, which also resets the arrow icon.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				buttonPopup.setImageResource(Res.getDrawableId("popup1"));
			}
		});

		int resource = Res.getLayoutId("login_popup_item");
		String[] from = { "account" };
		int[] to = { Res.getViewId("login_popup_text") };

		adapter = new PopupAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}

	/**
	 * Sets the account text with isClear off so the watcher neither wipes the password nor clears
	 * selectAccount.
	 */
	private void inputAccount(String accountString) {
		isClear = false;
		inputAccount.setText(accountString);
		isClear = true;
	}

	private void inputPwd(String pwdString) {
		isClear = false;
		inputPwd.setText(pwdString);
		isClear = true;
	}

	/**
	 * Resolves a drawable by name after adding the resource prefix from Res.
	 */
	private int getDrawableId(String id) {
		return ResUtil.getDrawableId(Res.getPrefix() + id);
	}
}

/*
 * Page that takes an activation code, sends it with the cached game id and reports the outcome
 * through ActiveLogic.callbackActive. Closing or pressing back reports -1 and finishes the
 * activity, while a reply with code 1 reports 0 and goes back one page. The inherited loading
 * dialog is shown when the request starts and dismissed when it completes.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyrorel.domestic.logic.ActiveLogic;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.MyAlertDialog;

public class ActivatePage extends AbstractDialogPage implements View.OnClickListener {
	private static final String TAG = "@SnailPay." + ActivatePage.class.getSimpleName();
	
	private View buttonClose;
	private EditText inputCode;
	private View button;
	/**
	 * Holds the code read from the input on the most recent submit.
	 */
	private String captcha;
	
	public int createLayoutId() {
		return Res.getLayoutId("active_activity");
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		inputCode = (EditText)findViewById(Res.getViewId("active_input_code"));
		button = findViewById(Res.getViewId("active_button"));
		button.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			
			ActiveLogic.callbackActive(-1, "取消激活");
			getActivity().finish();
			
		} else if (v.equals(button)) {
			captcha = inputCode.getText().toString();
			// An empty code shows an alert and sends nothing.
			if (TextUtils.isEmpty(captcha)) {
				MyAlertDialog.show(getContext(), Res.getString("active_input_captcha"));
				return;
			}
			
			String gameId = DataCache.getInstance().importParams.gameId;
			AlbeDexManager.activate(getContext(), captcha, gameId, new Callback() {
				
				@Override
				public void onStart() {
					super.onStart();
					// Uses the loadDialog field from the base class directly, so it depends on the
					// base onCreate having created it.
					loadDialog.show();
				}
				
				@Override
				public void onComplete(boolean isSuccess) {
					super.onComplete(isSuccess);
					loadDialog.dismiss();
				}

				@Override
				public void onCallback(boolean isOK, String data,
						String[] extData, String errorMsg) {
					if (isOK) {
						BaseResponse response = new BaseResponse(data);
						// Code 1 means success. Other codes show the reply's message and keep the
						// page open for another try, and transport failures go through httpIsFail.
						if (response.getCode() == 1) {
							
							ActiveLogic.callbackActive(0, "");
							getPageManager().backward();
							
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
	
	@Override
	public void onBackPressed() {
		// Back behaves like the close button, so the caller is always told of a cancel before the
		// activity ends.
		ActiveLogic.callbackActive(-1, "取消激活");
		getActivity().finish();
	}
}

/*
 * Base dialog page that owns a loading dialog and registers the page with event collection for its
 * lifetime. onCreate builds the loading dialog and onDestroy dismisses it, so subclasses can show
 * and hide it around requests in between. The page also sizes itself from the screen orientation
 * and turns failed HTTP replies into a toast. When no session id exists yet, it logs in with the
 * current saved account before calling a listener.
 */
package com.cyrorel.domestic.page;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyrorel.domestic.utils.T;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.verity.utils.EventCollectionManager;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.albedex.session.response.CallBackErrorMsgResponse;
import com.albedex.utils.DialogManage;

public class AbstractDialogPage extends DialogPage {

	/**
	 * Set in onCreate and null before that; showDialog and dismissDialog skip it while it is null.
	 */
	protected Dialog loadDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDialog = DialogManage.getInstance().loadDialog(getActivity());
		EventCollectionManager.getInstance().addCustomInfo(getActivity(), this);
	}

	public void onDestroy() {
		// Dismissing first closes a loading dialog that is still showing before the page is torn
		// down.
		dismissDialog();
		super.onDestroy();
		EventCollectionManager.getInstance().removeCustomInfo(getActivity(), this);
	}

	public void showDialog() {
		// Both showDialog and dismissDialog do nothing when there is no activity or the activity
		// is finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (loadDialog != null) loadDialog.show();
		}
	}

	public void dismissDialog() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (loadDialog != null) loadDialog.dismiss();
		}
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// Landscape takes 80% of the width and 85% of the height. Portrait takes 80% of the height
		// and a width that keeps a 9:16 ratio, so h = 1920 gives 1536 high by 864 wide. Any other
		// orientation wraps content.
		int ori = getContext().getResources().getConfiguration().orientation;
		int w = getContext().getResources().getDisplayMetrics().widthPixels;
		int h = getContext().getResources().getDisplayMetrics().heightPixels;
		int width, height;
		
		switch (ori) {
		
		case Configuration.ORIENTATION_LANDSCAPE:
			 width = (int)(0.8*w);
			 height = (int)(0.85*h);
			break;

		case Configuration.ORIENTATION_PORTRAIT:
			double portraitHeight = 0.8*h;
			height = (int)portraitHeight;
		    width = (int)(9.0*portraitHeight/16.0);
			break;
		
		default:
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		}
		
		return new ViewGroup.LayoutParams(width, height);
	}


	/**
	 * 处理http请求错误的情况
	 * @param tag
	 * @param context
	 * @param data
	 */
	public void httpIsFail(String tag, Context context, String data) {
		// Only a non-empty error message from the reply is logged and shown as a short toast; an
		// empty one produces nothing.
		CallBackErrorMsgResponse response = new CallBackErrorMsgResponse(data);
		if (!TextUtils.isEmpty(response.getErrorMsg())) {
			try {
				LogUtil.d(tag, response.getErrorMsg());							
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			T.shortShow(context, response.getErrorMsg());
		}
	}


	/**
	 * 请求登录
	 */
	public void requestLogin(final Context context, final LoginFinishListener loginFinishListener) {
		// 如果未登录,则先登录
		String sessionId = SnailSDK.getSessionID();
		// With an empty session id, the page logs in using the current account's stored name and
		// password. Otherwise the listener runs at once, on the calling thread.
		if (TextUtils.isEmpty(sessionId)) {
			Account currentAccount=AccountManager.getCurrentAccount();
			String account = currentAccount.getAccount();
			String pwd = currentAccount.getPwd();
			if (DataCache.getInstance().account != null) {
				DataCache.getInstance().account = currentAccount;
			}
			AlbeDexManager.login(context, account, pwd, new Callback() {
				@Override
				public void onCallback(boolean isOK, String data, String[] extData, String errorMsg) {
					if (isOK) {
						BaseResponse response = new BaseResponse(data);
						// The listener runs only when the reply code is 1. Any other code shows
						// the reply's message, and a transport failure goes through httpIsFail; in
						// both cases the listener is never called.
						if(response.getCode()==1){
							loginFinishListener.loginFinishSuccess();
						}else{
							T.shortShow(getContext(),response.getCodeMessage());
						}
					} else {
						httpIsFail("requestLogin",getContext(),errorMsg);
					}
				}
			});
		}else{
			loginFinishListener.loginFinishSuccess();
		}
	}


	/**
	 * 登录成功
	 */
	public interface  LoginFinishListener{
		void loginFinishSuccess();
	}


}

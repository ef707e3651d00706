/*
 * Base class for SDK request callbacks; subclasses implement onCallback, and onStart and
 * onComplete are optional hooks. onHttpCallback inspects successful HTTP results, stores any check
 * headers, and decides whether the response needs a verification challenge. When it does, a
 * challenge is shown, and on success requestSession re-sends the same session with the check data
 * attached. Check data is persisted through BillingConfiguration, using the header names defined
 * in DataCache.
 */
package com.albedex.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.R;
import com.cyrorel.verity.VerityManager;
import com.cyrorel.verity.listener.VerityResultListener1;
import com.albedex.SnailSDK;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.BillingConfiguration;
import com.albedex.utils.VerityUtils;

import java.util.List;

/***
 * 在使用SnailSDK的接口的时候，需要这个回调作为最后一个参数。
 */
public abstract class Callback {

	/**
	 * 需要传给SDK的回调接口
	 * 
	 * @param isSuccess
	 *            请求是否成功，true:成功，false：不成功
	 * @param result
	 *            请求结果
	 * @param data
	 *            请求数据（一般为空，这个字段请忽略）
	 * @param errMessage
	 *            请求错误信息
	 */
	public abstract void onCallback(boolean isSuccess, String result,
			String[] data, String errMessage);

	/**
	 * 请求开始的回调接口
	 */
	public void onStart() {

	}

	/**
	 * 请求结束的回调接口
	 * 
	 * @param isSuccess
	 *            请求是否成功，true:成功，false：不成功
	 */
	public void onComplete(boolean isSuccess) {

	}

	/**
	 * Returns true when the result is handled here: code 20117, or a code that starts
	 * verification. It returns false for failed results, non-String response data and every other
	 * code, leaving handling to the caller.
	 */
	public boolean onHttpCallback(final HttpResult result) {
		if (result.isSuccess()) {
			// Check headers are saved for every successful result, before the response code is
			// looked at.
			saveHeaderData(result.getHttpSession().getResponseHeaders());
			if (result.getHttpSession().getResponseData() instanceof String) {
				BaseResponse baseResponse = new BaseResponse((String) result.getHttpSession().getResponseData());
				// 创建订单接口成功时同样需要验证
				boolean isDomesticCreateOrder = result.getHttpSession().getClass().getSimpleName().equals("DomesticCreateOrderSession");
				int code = baseResponse.getCode();
				if (20117 == code) { // 不需要处理
					return true;
				} else if (code == 20206 || code == 20207 || code == 20208
						|| code == 20209 || code == 20115 || (isDomesticCreateOrder && code == 0)) {// 账号异常或者创建订单接口获取创建订单成功
					// Stored check data is reset to empty strings before the challenge starts,
					// replacing any values saved from the headers just above.
					saveCheckData("", "", "");
					VerityUtils.verityNormal(MyEngine.getEngine().getContext(), new VerityResultListener1() {

						@Override
						public void onVerityResult(int verifyCode, String checkUUID, String checkCode, VerityManager verityManager) {
							// A non-negative verifyCode means the challenge passed; a negative one
							// reports failure through onCallback with code "-1".
							if (verifyCode >= 0) {// 验证通过
								//非成功状态发起原始请求去服务器获取可通过的checkData值
								requestSession(checkUUID, checkCode, verityManager, result.getHttpSession());
							} else { //验证码输错或者中途取消
								onCallback(false, "", null, SnailSDK.formatErrorMsg("-1", ResUtil.getString("error_user_cancel")));
							}
						}
					});
					// Returns immediately, so the outcome of the challenge arrives later through
					// the listener rather than through this return value.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replays the same session object. BaseHttpSession instances get the check UUID and code set
	 * and refreshed first, while other session types are re-sent unchanged. The action tag is
	 * recovered from the session, and this callback is passed as the receiver of the replayed
	 * result.
	 */
	private void requestSession(final String checkUUID, final String checkCode, final VerityManager verityManager, HttpSession session) {
		if (session == null) {
			return;
		}
		if (session instanceof BaseHttpSession) {
			((BaseHttpSession) session).setVerityData(checkUUID, checkCode);
			((BaseHttpSession) session).refreshVerity();
		}
		int tag = SnailSDK.getSessionAction(session);
		SnailSDK.cyrorelHttpRequest(MyEngine.getEngine().getContext(), this, session, tag, true, false, new VerityManager.VerityCallback() {

			@Override
			public void onVerityCallback(String result) {
				// An empty result neither refreshes nor completes the verification dialog.
				if (TextUtils.isEmpty(result)) {
					return;
				}
				final BaseResponse baseResponse = new BaseResponse(result);
				int code = baseResponse.getCode();
				//请求失败检查是否验证码输错
				if (code == 20117) {
					// Code 20117 keeps verification open with a refreshed challenge. Any other
					// non-empty response, success or not, completes it.
					Toast.makeText(MyEngine.getEngine().getContext(), R.string.verity_verify_error, Toast.LENGTH_SHORT).show();
					//刷新验证码
					verityManager.refreshVerity();
					return;
				}
				//请求成功通知服务器
				verityManager.verityThrough();
			}
		});
	}

	/**
	 * Writes all three values through a newly created BillingConfiguration on each call.
	 */
	private void saveCheckData(String checkUUID, String checkTime, String passId) {
		BillingConfiguration billingConfiguration = new BillingConfiguration(MyEngine.getEngine().getContext());
		billingConfiguration.putNextCheckUuid(checkUUID);
		billingConfiguration.putNextCheckTime(checkTime);
		billingConfiguration.putPassedUuid(passId);
	}

	/**
	 * 保存header返回之中cnextcheckUuid，cnextcheckTime，cpassedUuid
	 * @param list
	 */
	private void saveHeaderData(List<HttpPair> list) {
		// "-1" marks a header as absent. Data is saved only when both the check UUID and passed
		// UUID headers are present, while the check time may stay empty. For example,
		// cnextcheckUuid present without cpassedUuid saves nothing. If a header repeats, the last
		// value wins.
		String checkUuid = "-1";
		String checkTime = "";
		String passId = "-1";
		// 请求处理
		if (list != null) {
			for (HttpPair pair : list) {
				if (DataCache.KEY_CHECK_UUID.equals(pair.getName())) {
					checkUuid = pair.getValue();
				}
				if (DataCache.KEY_CHECK_TIME.equals(pair.getName())) {
					checkTime = pair.getValue();
				}
				if (DataCache.KEY_PASSED_UUID.equals(pair.getName())) {
					passId = pair.getValue();
				}
			}
		}
		if (!"-1".equals(checkUuid) && !"-1".equals(passId)) {
			saveCheckData(checkUuid, checkTime, passId);
		}
	}

}

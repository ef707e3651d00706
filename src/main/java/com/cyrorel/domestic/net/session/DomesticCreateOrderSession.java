/*
 * Builds a POST request that creates a payment order, and parses the server's reply into payment
 * parameters and an optional error message. The constructor fills an empty access id, access type
 * or payment id from defaults, then init sets the address and adds the form fields. The nested
 * Response parses the JSON body in its constructor, so its getters return only what that parse
 * found.
 */
package com.cyrorel.domestic.net.session;

import android.text.TextUtils;

import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.net.base.BaseResponse;
import com.cyrorel.domestic.SnailPayService;
import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.MSHttpSession;

import org.json.JSONObject;

public class DomesticCreateOrderSession extends MSHttpSession {
	
	/**
	 * An empty accessId or accessType falls back to the getSecurity() value and an empty paymentId
	 * to "592". The imprestDestination passed on is always 2.
	 */
	public DomesticCreateOrderSession(String passport, String gameId, String areaId, String cardValue, 
			int amount, String productName, String accessId, String accessType, String paymentId,
			String random, String captchaValue) {

		init(passport, gameId, areaId, 2, cardValue, amount, productName, 
				TextUtils.isEmpty(accessId)?getSecurity().accessId:accessId,
						TextUtils.isEmpty(accessType)?getSecurity().accessType:accessType,
								TextUtils.isEmpty(paymentId)?"592":paymentId,
										random, captchaValue);
	}
	
	private void init(String passport, String gameId, String areaId, int imprestDestination,
			String cardValue, int amount, String productName, String accessId, String accessType, String paymentId, String random, String captchaValue) {
		
		// The host comes from the shared DataCache, and accessId and accessType become path
		// segments: host h, id a and type t give h/app/a/t/order/create.
		String defaultAddress = DataCache.getInstance().hostParams.hostCreateOrder;		
		String address = String.format("%s/app/%s/%s/order/create", defaultAddress, accessId, accessType);

		setHttpMethod(HttpSession.HttpMethod.POST);
		setAddress(address);
		addParam("productName", productName);
		addParam("cardValue", cardValue);
		addParam("paymentId", paymentId);
		addParam("imprestDestination", "" + imprestDestination);
		addParam("gameId", gameId);
		addParam("areaId", areaId);
		addParam("amount", "" + amount);
		addParam("passport", passport);
		// retypePassport repeats the passport value, so the two fields always match.
		addParam("retypePassport", passport);
		addParam("accessId", accessId);
		addParam("accessType", accessType);
		addParam("sdkversion", SnailPayService.VERSION);
		// Optional fields are left out entirely when empty rather than sent as blank values.
		if (!TextUtils.isEmpty(random)) {
			addParam("random", random);
		}
		
		if (!TextUtils.isEmpty(captchaValue)) {
			addParam("captchaValue", captchaValue);
		}

	}

	public static class Response extends BaseResponse {
		private PaymentParams paymentParams;
		private String errorInfoMsg;
		private int errorInfoMsgCode;

		/**
		 * A null body leaves paymentParams null. Any other body first creates an empty
		 * PaymentParams, so keys missing from the JSON leave those fields at their defaults.
		 */
		public Response(String data) {
			super(data);
			if (data == null) return;
			paymentParams = new PaymentParams();
			try {
				JSONObject json = new JSONObject(data);
				if (json.has("paymentParams")) {
					JSONObject paymentJson = json.getJSONObject("paymentParams");
					if (paymentJson == null) return;
					// Each key is copied only when present, so a partial object fills only the
					// matching fields.
					if (paymentJson.has("gameid")) paymentParams.gameid = paymentJson.getString("gameid");
					if (paymentJson.has("mode")) paymentParams.mode = paymentJson.getString("mode");
					if (paymentJson.has("orderno")) paymentParams.orderno = paymentJson.getString("orderno");
					if (paymentJson.has("money")) paymentParams.money = paymentJson.getString("money");
					if (paymentJson.has("merchantid")) paymentParams.merchantid = paymentJson.getString("merchantid");
					if (paymentJson.has("clientip")) paymentParams.clientip = paymentJson.getString("clientip");
					if (paymentJson.has("sign")) paymentParams.sign = paymentJson.getString("sign");
					if (paymentJson.has("productname")) paymentParams.productname = paymentJson.getString("productname");
					if (paymentJson.has("fontendurl")) paymentParams.fontendurl = paymentJson.getString("fontendurl");
					if (paymentJson.has("backendurl")) paymentParams.backendurl = paymentJson.getString("backendurl");
					if (paymentJson.has("aid")) paymentParams.aid = paymentJson.getString("aid");
					if (paymentJson.has("ext")) paymentParams.ext = paymentJson.getString("ext");
				}
				if (json.has("errorInfo")) {
					// errorInfo arrives as a string holding nested JSON. An empty value or the
					// literal text null ends parsing with no message, and errorInfoMsgCode stays
					// 0.
					String errorInfo = json.getString("errorInfo");
					if (TextUtils.isEmpty(errorInfo) || errorInfo.equals("null")) {
						return;
					}
					JSONObject errorInfoJson = new JSONObject(errorInfo);
					if (errorInfoJson.has("message")) this.errorInfoMsg = errorInfoJson.getString("message");
					if (errorInfoJson.has("msgcode")) this.errorInfoMsgCode = errorInfoJson.getInt("msgcode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public PaymentParams getPaymentParams() {
			return paymentParams;
		}

		public String getErrorInfoMsg() {
			return errorInfoMsg;
		}

		public int getErrorInfoMsgCode() {
			return errorInfoMsgCode;
		}
	}
}

package com.cyrorel.domestic.net.session;

import android.text.TextUtils;

import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.net.base.BaseResponse;
import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.MSHttpSession;

import org.json.JSONObject;

public class DomesticCreateOrderSession extends MSHttpSession {
	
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
		addParam("retypePassport", passport);
		addParam("accessId", accessId);
		addParam("accessType", accessType);
		addParam("sdkversion", "version: 3.0.29");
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

		public Response(String data) {
			super(data);
			if (data == null) return;
			paymentParams = new PaymentParams();
			try {
				JSONObject json = new JSONObject(data);
				if (json.has("paymentParams")) {
					JSONObject json2 = json.getJSONObject("paymentParams");
					if (json2 == null) return;
					if (json2.has("gameid")) paymentParams.gameid = json2.getString("gameid");
					if (json2.has("mode")) paymentParams.mode = json2.getString("mode");
					if (json2.has("orderno")) paymentParams.orderno = json2.getString("orderno");
					if (json2.has("money")) paymentParams.money = json2.getString("money");
					if (json2.has("merchantid")) paymentParams.merchantid = json2.getString("merchantid");
					if (json2.has("clientip")) paymentParams.clientip = json2.getString("clientip");
					if (json2.has("sign")) paymentParams.sign = json2.getString("sign");
					if (json2.has("productname")) paymentParams.productname = json2.getString("productname");
					if (json2.has("fontendurl")) paymentParams.fontendurl = json2.getString("fontendurl");
					if (json2.has("backendurl")) paymentParams.backendurl = json2.getString("backendurl");
					if (json2.has("aid")) paymentParams.aid = json2.getString("aid");
					if (json2.has("ext")) paymentParams.ext = json2.getString("ext");
				}
				if (json.has("errorInfo")) {
					String errorInfo = json.getString("errorInfo");
					if (TextUtils.isEmpty(errorInfo) || errorInfo.equals("null")) {
						return;
					}
					JSONObject json2 = new JSONObject(errorInfo);
					if (json2.has("message")) this.errorInfoMsg = json2.getString("message");
					if (json2.has("msgcode")) this.errorInfoMsgCode = json2.getInt("msgcode");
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

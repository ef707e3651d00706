/*
 * Signs requests whose credentials travel as headers. addHeaderArgs turns the pairs into a JSON
 * body and fills headerMap with the credentials, a seconds timestamp, signVersion and the
 * signature, then adds every entry as a header. signString joins body, path, header values in key
 * order and the seed, then takes the MD5. path and body must be set before getVerityStr runs,
 * which addHeaderArgs ensures.
 */
package com.albedex.session.base;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.utils.LogUtil;
import com.albedex.data.DataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * header加鉴权格式的接口签名
 *
 */
public class MSHttpSession extends LoginHttpSession {

	private String path;
	private Map<String, String> headerMap = new HashMap<>();
	private String body = "";

	public void addHeaderArgs(String path, List<HttpPair> paramList) {
		this.path = path;
		JSONObject jsonObject = new JSONObject();
		for (HttpPair item : paramList) {
			try {
				jsonObject.put(item.getName(), item.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no pairs the body stays the empty string, not {}, and that text is both sent and
		// signed.
		if (jsonObject.length() > 0) {
			body = jsonObject.toString();
		}

		addJsonParam(body);

		headerMap.put("accessId", getSecurity().accessId);
		headerMap.put("accessType", getSecurity().accessType);
		headerMap.put("accessPasswd", getSecurity().accessPasswd);
		headerMap.put("second", (int) (System.currentTimeMillis() / 1000) + "");
		headerMap.put("signVersion", "1.0");
		// Signing reads headerMap, so accessVerify goes in last. signString skips it, so signing
		// again later gives the same value for unchanged headers and verity data.
		headerMap.put("accessVerify", getVerityStr());
		addHeader("Content-Type", "application/json");

		for (String key : headerMap.keySet()) {
			addHeader(key, headerMap.get(key));
		}
	}

	@Override
	public String getVerityStr() {
		verifyStr = signString(body, path, headerMap, getSecurity().seed);
		if (!TextUtils.isEmpty(verityCode) && !TextUtils.isEmpty(verityUuid)) {
			verifyStr += "[][" + verityCode + "|" + verityUuid + "][]";
		}
		return verifyStr;
	}

	public static String signString(String body, String path, Map<String, String> headerMap, String seed) {

		// 1.对body进行空处理
		if (body == null) {
			body = "";
		}

		// 2.根据key的字典排序，取值
		Map<String, String> tempMap = new HashMap<>();

		if (null != headerMap) {
			tempMap.putAll(headerMap);
		}

		List<String> headerKeyStrList = new ArrayList<String>(tempMap.keySet());
		Collections.sort(headerKeyStrList);
		// 3. 输出加签的headers
		LogUtil.d("@SnailSDKMS_Http", "排序后的key:" + headerKeyStrList.toString());

		StringBuilder strBuff = new StringBuilder();
		// 参与签名的第一位是body
		strBuff.append(body);
		// 参与加签的第二位是url的path
		strBuff.append(path);

		// For example, accessId=A, accessPasswd=P, accessType=T, second=S and signVersion=1.0 sign
		// the body, the path, then A P T S 1.0 in sorted key order, then the seed.
		for (String headerKey : headerKeyStrList) {
			String headerValue = tempMap.get(headerKey);
			// 过滤掉callback参数,和 加签参数本身
			if (headerKey.equals("callback") || headerKey.equals("accessVerify")) {
				continue;
			}
			strBuff.append(headerValue);
		}

		// 4.加上seed
		strBuff.append(seed);

		// 5. 输出加签结果
		String signature = BillingEncode.MD5(strBuff.toString());
		if (DataCache.getInstance().isSandbox) {
			LogUtil.d("@SnailSDKMS_Http", "accessVerify:" + signature);
		}

		return signature;

	}

	@Override public BillingSecurity getSecurity() {
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox;
		}
		return BillingSecurity.security;
	}

}

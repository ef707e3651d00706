/*
 * Packs request data into two JSON-text parameters: dataInfo from the billing pairs, and
 * securityInfo holding the credentials, returnType and verifyStr. verifyStr is the MD5 of
 * accessId, accessPasswd, accessType, the dataInfo text, json and the seed. refreshSecurityInfo
 * rebuilds securityInfo, and BaseHttpSession.refreshVerity calls it instead of replacing verifyStr
 * itself.
 */
package com.albedex.session.base;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Loginsystem 接口签名规则
 */
public abstract class DataInfoHttpSession extends LoginHttpSession {

	@Override
	public void buildParamPair() {
		addParam("dataInfo", buildDataInfo(getBillingPairList()));
		addParam("securityInfo", buildSecurityInfo());
	}

	public void refreshSecurityInfo() {
		// Only the first securityInfo pair is rewritten, and nothing happens when getRequestParams
		// returns null.
		List<HttpPair> params = getRequestParams();

		if (params == null) {
			return;
		}

		for (HttpPair param : params) {
			if ("securityInfo".equals(param.getName())) {
				param.setValue(buildSecurityInfo());
				break;
			}
		}
	}

	protected String buildDataInfo(List<HttpPair> pairList) {
		List<String> paramList = new ArrayList<String>();
		for (HttpPair pair : pairList) {
			paramList.add(pair.getName());
			paramList.add(pair.getValue());
		}
		return buildJson(paramList);
	}

	@Override
	public String getVerityStr() {
		BillingSecurity security = getSecurity();
		String dataInfo = buildDataInfo(getBillingPairList());
		verifyStr = BillingEncode.MD5(security.accessId + security.accessPasswd +
			security.accessType + dataInfo + JSON + security.seed);

		if (!TextUtils.isEmpty(verityCode) && !TextUtils.isEmpty(verityUuid)) {
			verifyStr += "[][" + verityCode + "|" + verityUuid + "][]";
		}
		return verifyStr;
	}

	protected String buildSecurityInfo() {
		BillingSecurity security = getSecurity();
		List<String> paramList = new ArrayList<String>();
		paramList.add("accessId");
		paramList.add(security.accessId);
		paramList.add("accessPasswd");
		paramList.add(security.accessPasswd);
		paramList.add("accessType");
		paramList.add(security.accessType);
		paramList.add("returnType");
		paramList.add(JSON);
		paramList.add("verifyStr");
		// getVerityStr also stores verifyStr, so building securityInfo is what enables udd and
		// uddv in BaseHttpSession.
		paramList.add(getVerityStr());
		return buildJson(paramList);
	}

	protected String buildJson(List<String> paramList) {
		// Expects alternating names and values, so the list needs an even length. Values are
		// quoted, except extendValue, which is written raw to hold nested JSON; for example [a, 1,
		// extendValue, {"x":2}] gives {"a":"1","extendValue":{"x":2}}.
		if (paramList == null || paramList.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (int i = 0, size = paramList.size(); i < size; i += 2) {
			String name = paramList.get(i);
			String value = paramList.get(i + 1);
			if (i != 0) {
				builder.append(",");
			}
			if (name.equals("extendValue")) {
				builder.append("\"");
				builder.append(name);
				builder.append("\"");
				builder.append(":");
				builder.append(value);
			} else {
				builder.append("\"");
				builder.append(name);
				builder.append("\"");
				builder.append(":");
				builder.append("\"");
				builder.append(value);
				builder.append("\"");
			}
		}
		builder.append("}");
		return builder.toString();
	}

}

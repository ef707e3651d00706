/*
 * Signs sessions that send accessId, accessPasswd, accessType, the billing pairs and sVerifyStr as
 * parameters. The MD5 covers the three credentials, the billing values in insertion order and the
 * seed, so reordering pairs changes it. Unlike BuzHttpSession, no json returnType is sent or
 * signed.
 */
package com.albedex.session.base;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpPair;
import com.albedex.data.DataCache;

import java.util.List;

public abstract class RegisterHttpSession extends LoginHttpSession {

	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		addParam("accessId", security.accessId);
		addParam("accessPasswd", security.accessPasswd);
		addParam("accessType", security.accessType);
		List<HttpPair> loginPair = getBillingPairList();
		for (HttpPair pair : loginPair) {
			addParam(pair.getName(), pair.getValue());
		}
		// Computing the signature also stores verifyStr for the udd step in BaseHttpSession.
		addParam("sVerifyStr", getVerityStr());
	}

	private String buildVerifyStr(BillingSecurity security, List<HttpPair> pairList) {
		StringBuilder builder = new StringBuilder();
		builder.append(security.accessId);
		builder.append(security.accessPasswd);
		builder.append(security.accessType);
		for (HttpPair pair : pairList) {
			builder.append(pair.getValue());
		}
		builder.append(security.seed);// 验证所需的密钥
		return BillingEncode.MD5(builder.toString());
	}

	@Override
	public String getVerityStr() {
		verifyStr = buildVerifyStr(getSecurity(), getBillingPairList());
		// The verity code and uuid are appended outside the hash as [][code|uuid][].
		if (!TextUtils.isEmpty(verityCode) && !TextUtils.isEmpty(verityUuid)) {
			verifyStr += "[][" + verityCode + "|" + verityUuid + "][]";
		}
		return verifyStr;
	}

	@Override public BillingSecurity getSecurity() {
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox;
		}
		return BillingSecurity.security;
	}

}

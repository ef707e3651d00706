/*
 * Signs billing sessions that send accessId, accessType, the billing pairs and a sign parameter.
 * The MD5 covers only the billing pairs sorted by name, each name followed by its value, then the
 * seed. accessPasswd is neither sent nor signed.
 */
package com.albedex.session.base;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpPair;
import com.albedex.data.DataCache;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * 计费接口签名规则
 */
public abstract class BuzHttpSession2 extends LoginHttpSession {

	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		addParam("accessId", security.accessId);
		addParam("accessType", security.accessType);
		List<HttpPair> loginPair = getBillingPairList();
		for (HttpPair pair : loginPair) {
			addParam(pair.getName(), pair.getValue());
		}
		addParam("sign", getVerityStr());
	}

	@Override
	public String getVerityStr() {
		verifyStr = buildSign(getSecurity(), getBillingPairList());
		if (!TextUtils.isEmpty(verityCode) && !TextUtils.isEmpty(verityUuid)) {
			verifyStr += "[][" + verityCode + "|" + verityUuid + "][]";
		}
		return verifyStr;
	}

	/**
	 * 计费系统签名规则
	 */
	protected String buildSign(BillingSecurity security, List<HttpPair> pairList) {
		StringBuilder builder = new StringBuilder();
		// TreeMap sorts the names and keeps only the last value of a duplicate name; for example,
		// pairs b=2 then a=1 sign a1b2 plus the seed.
		Map<String, String> tempMap = new TreeMap<>();
		for (HttpPair pair : pairList) {
			tempMap.put(pair.getName(), pair.getValue());
		}
		for (String name : tempMap.keySet()) {
			builder.append(name);
			builder.append(tempMap.get(name));
		}
		builder.append(security.seed);
		return BillingEncode.MD5(builder.toString());
	}

	@Override public BillingSecurity getSecurity() {
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox;
		}
		return BillingSecurity.security;
	}

}

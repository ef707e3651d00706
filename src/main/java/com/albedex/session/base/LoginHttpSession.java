/*
 * Keeps the ordered billing pairs that subclasses both send and sign, the json returnType
 * constant, and a no-op buildParamPair hook that signing subclasses override.
 */
package com.albedex.session.base;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关session基类
 */
public abstract class LoginHttpSession extends BaseHttpSession {
	public static final String JSON = "json";

	private List<HttpPair> billingPairList = new ArrayList<HttpPair>();

	public void addBillingPair(String key, String value) {
		// Pairs with a null key or value are silently dropped.
		if (key != null && value != null) {
			addBillingPair(new HttpPair(key, value));
		}
	}

	public void addBillingPair(HttpPair pair) {
		billingPairList.add(pair);
	}

	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	/**
	 * 创建param params 和param ext，一般公共参数在该方法中
	 */
	public void buildParamPair() {

	}

}

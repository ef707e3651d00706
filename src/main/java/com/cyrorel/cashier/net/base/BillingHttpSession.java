/*
 * Collects the billing name/value pairs a subclass will encode, and offers a buildParamPair hook
 * that does nothing unless overridden. Pairs whose name or value is null are dropped without
 * notice.
 */
package com.cyrorel.cashier.net.base;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingHttpSession extends BillingBaseHttpSession {
	private List<HttpPair> billingPairList = new ArrayList<HttpPair>();

	public void addBillingPair(String name, String value) {
		if (name == null || value == null) {
			return;
		}
		HttpPair pair = new HttpPair(name, value);
		addBillingPair(pair);
	}

	public void addBillingPair(HttpPair pair) {
		billingPairList.add(pair);
	}

	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	public void buildParamPair() {

	}

	public static final String JSON = "json";
}

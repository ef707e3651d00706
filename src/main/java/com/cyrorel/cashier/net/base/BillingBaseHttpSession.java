/*
 * Adds two extra request parameters, udd and uddv, at most once per session, just before the
 * parameter list is handed back. Both are derived from the cached game id, verifyStr and the
 * security seed. Subclasses supply getSecurity and set verifyStr, which must be set before
 * getRequestParams is called.
 */
package com.cyrorel.cashier.net.base;

import android.text.TextUtils;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.verity.utils.UDDUtils;

import java.util.List;

public abstract class BillingBaseHttpSession extends HttpSession {

	private static final String[] API_HOST = {
        "passport.api.cashier.example" };

	protected String verifyStr;

	public abstract BillingSecurity getSecurity();

	private boolean isAddUdd = false;

	@Override
	public List<HttpPair> getRequestParams() {
		if (getSecurity() != null && !TextUtils.isEmpty(verifyStr)
				&& isAddUdd == false) {
			// The flag is set before adding so repeated calls on the same session do not append
			// udd and uddv twice; it is never reset, so later changes to verifyStr are not picked
			// up.
			isAddUdd = true;
			String udd = UDDUtils.getUDD(
					DataCache.getInstance().getPaymentParams().gameid,
					verifyStr);
			String uddv = UDDUtils.getUDDV(udd, verifyStr,
					getSecurity().seed);

			LogUtil.i("@CyroRel.", "-----udd = " + udd);
			LogUtil.i("@CyroRel.", "-----uddv = " + uddv);
			addParam("udd", udd);
			addParam("uddv", uddv);

		}
		return super.getRequestParams();
	}

	private boolean isContainHost(String address, String[] host) {
		if (host == null || TextUtils.isEmpty(address)) {
			return false;
		}
		for (String str : host) {
			if (address.contains(str)) {
				return true;
			}
		}
		return false;
	}

}

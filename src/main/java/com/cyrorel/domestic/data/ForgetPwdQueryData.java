/*
 * Merges the email and mobile binding results of two separate queries into one holder. Each setter
 * copies the bind flag and address from its own response. Until a setter has run, the matching
 * getters return false and null.
 */
package com.cyrorel.domestic.data;

import com.cyrorel.domestic.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.domestic.response.ForgetPwdQueryMobileResponse;

public class ForgetPwdQueryData {

	private boolean isBindEmail;
	private String email;
	private boolean isBindMoblie;
	private String mobile;

	public void setEmailResponse(ForgetPwdQueryEmailResponse res) {
		isBindEmail = res.isBind();
		email = res.getEmail();
	}

	public void setMobileResponse(ForgetPwdQueryMobileResponse res) {
		isBindMoblie = res.isBind();
		mobile = res.getMobile();
	}

	public boolean isBindEmail() {
		return isBindEmail;
	}

	public String getEmail() {
		return email;
	}

	public boolean isBindMoblie() {
		return isBindMoblie;
	}

	public String getMobile() {
		return mobile;
	}
}

/*
 * Builds the request that adds a user's message to an existing problem. It sends the account id,
 * problem id, content and type "8", and buildParamPair is called only after every pair is added.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @des 在线客服: adds the user's message to an open problem. Type and time are kept for the page's
 * local log entry (type "8" is the user's own, see RecordLog.getTypeIsMine).
 */
public class WorkContinueAskSession extends BuzHttpSession {
	private static final String TYPE_MINE = "8";

	private String operateDate;

	public WorkContinueAskSession(String workformId, String content) {
		DataCache cache = DataCache.getInstance();
		// The time is taken when the session is built, not when the server answers, so the local
		// entry shows when the message was sent.
		this.operateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		setAddress(String.format("%s/problem/continueAsk.do", cache.hostParams.hostBusiness));
		addBillingPair("aid", cache.account.aid + "");
		addBillingPair("workformId", workformId);
		addBillingPair("content", content);
		addBillingPair("type", TYPE_MINE);
		buildParamPair();
	}

	public String getType() {
		return TYPE_MINE;
	}

	public String getOperateDate() {
		return operateDate;
	}
}

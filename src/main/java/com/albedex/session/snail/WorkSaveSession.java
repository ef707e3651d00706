/*
 * Builds the request that opens a new problem for the current account, game, server and area, and
 * parses the new problem's id from the reply. The constructor derives the title and creation time,
 * adds every pair and then calls buildParamPair, and the getters return the same values for the
 * page's local copy.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 在线客服: opens a new problem. The title is the start of the content; title, content and
 * creation time are kept for the page's local copy of the problem.
 */
public class WorkSaveSession extends BuzHttpSession {
	private static final int TITLE_LENGTH = 10;

	private String title;
	private String content;
	private String createDate;

	public WorkSaveSession(String content) {
		DataCache cache = DataCache.getInstance();
		this.content = content;
		// substring counts UTF-16 units, so a 25-character message yields its first 10 characters
		// as the title, while a message of 10 or fewer is used whole; a null content throws here.
		this.title = content.length() > TITLE_LENGTH ? content.substring(0, TITLE_LENGTH) : content;
		this.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		setAddress(String.format("%s/problem/saveProblem.do", cache.hostParams.hostBusiness));
		addBillingPair("aid", cache.account.aid + "");
		addBillingPair("gameId", cache.importParams.gameId);
		addBillingPair("serverId", cache.importParams.serverId);
		addBillingPair("areaId", cache.importParams.areaId);
		addBillingPair("title", title);
		addBillingPair("content", content);
		buildParamPair();
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * id is the new problem's id, null when the code is not 1.
	 */
	public static class JsonData extends BaseResponse {
		private String id;

		public JsonData(String json) {
			super(json);
			try {
				if (getCode() == 1) {
					JSONObject jobj = new JSONObject(json);
					// The has check guards getString, so a reply without "id" leaves id null
					// instead of throwing.
					if (jobj.has("id")) {
						id = jobj.getString("id");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getId() {
			return id;
		}
	}
}

/*
 * Requests one page of the account's problems for the current game and parses the reply. The
 * constructor fills the request from DataCache, and JsonData turns the response text into a total
 * and a list of Problem items that the page reads through the getters.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 在线客服: the account's problems in this game, newest first, from index start up to (not
 * including) end.
 */
public class WorkQuerySession extends BuzHttpSession {

	public WorkQuerySession(int start, int end) {
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/problem/queryProblem.do", cache.hostParams.hostBusiness));
		addBillingPair("aid", cache.account.aid + "");
		addBillingPair("gameId", cache.importParams.gameId);
		// Both indexes are sent as text; for the first ten problems pass start 0 and end 10.
		addBillingPair("start", start + "");
		addBillingPair("end", end + "");
		buildParamPair();
	}

	/**
	 * total counts all problems; the list holds the requested ones and stays empty when the code
	 * is not 1 or "data" is missing.
	 */
	public static class JsonData extends BaseResponse {
		private int total;
		private List<Problem> problems = new ArrayList<>();

		public JsonData(String json) {
			super(json);
			try {
				// Only a code of 1 is parsed; any other code also leaves total at 0.
				if (getCode() == 1) {
					JSONObject jobj = new JSONObject(json);
					total = jobj.optInt("total");
					JSONArray jsonArray = jobj.optJSONArray("data");
					// A missing "data" array ends the loop at once, and missing fields in an item
					// become empty strings through optString. An entry that is not an object
					// throws JSONException, which stops parsing but keeps the problems read so
					// far.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Problem problem = new Problem();
						problem.setId(item.optString("id"));
						problem.setState(item.optString("state"));
						problem.setTitle(item.optString("title"));
						problem.setContent(item.optString("content"));
						problem.setCreateDate(item.optString("createDate"));
						problems.add(problem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getTotal() {
			return total;
		}

		public List<Problem> getProblems() {
			return problems;
		}

		public static class Problem {
			/** 状态: 1 待处理, 2 处理中, 3 已完结 */
			private static final String STATE_FINISH = "3";

			private String id;
			private String state;
			private String title;
			private String content;
			private String createDate;

			public Problem() {
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setState(String state) {
				this.state = state;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setCreateDate(String createDate) {
				this.createDate = createDate;
			}

			/**
			 * Only state "3" counts as finished; a missing state, read as "", is not finished.
			 */
			public boolean getStateIsFinish() {
				return STATE_FINISH.equals(state);
			}
		}
	}
}

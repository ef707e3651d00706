/*
 * Requests the interaction record log of one work form from the business host's
 * problem/queryRecordLog.do endpoint and turns the JSON reply into a list of RecordLog entries.
 * The constructor sets the address, adds workformId as the only billing pair and then calls
 * buildParamPair. getSecurity picks the sandbox or normal BillingSecurity from the DataCache flag
 * each time it is called. JsonData parses entries only when the base code is 1, drops those
 * without a usable operateDate and orders the rest by that date string.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 在线客服交互记录
 */
public class WorkRecordLogSession extends BuzHttpSession {

	private String workformId;
	public String getWorkformId() {
		return workformId;
	}

	public WorkRecordLogSession(String workformId) {
		String host = DataCache.getInstance().hostParams.hostBusiness;
		setAddress(String.format("%s/problem/queryRecordLog.do", host));
		this.workformId = workformId;
		addBillingPair("workformId", workformId);
		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox;
		}
		return BillingSecurity.security;
	}

	public static class JsonData extends BaseResponse {
		/**
		 * Starts as an empty list and is only ever replaced by another new list, so getRecordLogs
		 * never returns null.
		 */
		private List<RecordLog> recordLogs = new ArrayList<>();

		public JsonData(String json) {
			super(json);
			try {
				// A code other than 1, or a reply without a data array, leaves recordLogs empty.
				if (getCode() == 1) {
					recordLogs = new ArrayList<>();
					JSONObject jobj = new JSONObject(json);
					if (jobj.has("data") && jobj.getJSONArray("data") != null) {
						JSONArray jsonArray = jobj.getJSONArray("data");
                        /**
                         * 过滤相同OperateDate的数据，并按OperateDate排序
                         */
                        TreeMap<String,RecordLog> treeMap=new TreeMap<String,RecordLog>();
						for (int i = 0; i < jsonArray.length(); i++) {
                            RecordLog recordLog = new RecordLog(jsonArray.getString(i));
                            // Entries whose operateDate is missing or "0" are dropped. A later entry
                            // with the same operateDate replaces the earlier one.
                            if (recordLog.getOperateDate() != null && !recordLog.getOperateDate().equals("0")) {
                                treeMap.put(recordLog.getOperateDate(), recordLog) ;
							}
                        }
                        // TreeMap keys iterate in String order, so records come out sorted
                        // lexicographically by operateDate ("10" before "9"). A JSONException
                        // inside the loop above happens before this copy, so recordLogs then stays
                        // empty.
                        for (String str : treeMap.keySet()) {
                            recordLogs.add(treeMap.get(str));
                        }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public List<RecordLog> getRecordLogs() {
			return recordLogs;
		}

		public static class RecordLog {

			private String content; // 文本内容
			private String type; // 类型
			private String operateDate; // 创建日期

			public RecordLog() {
			}

			/**
			 * Missing keys leave fields null. Malformed JSON is only logged, so the record keeps a
			 * null operateDate and JsonData drops it.
			 */
			public RecordLog(String json) {
				try {
					JSONObject jobj = new JSONObject(json);
					if (jobj.has("content")) {
						content = jobj.getString("content");
					}
					if (jobj.has("type")) {
						type = jobj.getString("type");
					}
					if (jobj.has("operateDate")) {
						operateDate = jobj.getString("operateDate");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getType() {
				return type;
			}

			// 类型为8或f时返回true
			public boolean getTypeIsMine() {
				// type must be non-null before calling. "8" must match exactly, while "f" also
				// matches "F".
				return (getType().equals("8") || getType().equalsIgnoreCase("f")) ? true : false;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getOperateDate() {
				return operateDate;
			}

			public void setOperateDate(String operateDate) {
				this.operateDate = operateDate;
			}
		}
	}
}

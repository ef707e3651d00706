/*
 * Support-question chat page. It loads the user's questions and their reply logs, shows them as a
 * two-sided message list, and lets the user open a new question or add to the open one. Three
 * HttpApp instances split the traffic: httpApp sends user submissions to onHttpResult, httpApp1
 * runs the initial query and the chain of log requests through httpResultListener1, and httpApp2
 * runs the periodic refresh through httpResultListener2. All of them write into the
 * WorkDataManager singleton, and initDatas rebuilds the adapter's list from it. initDatas also
 * decides whether the next submission opens a new question or continues the open one. A
 * RefreshTask timer repeats the refresh every three minutes between resume and pause.
 */
package com.cyrorel.domestic.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.domestic.data.WorkDataManager;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.albedex.session.snail.QueryAreaSession;
import com.albedex.session.snail.WorkContinueAskSession;
import com.albedex.session.snail.WorkQuerySession;
import com.albedex.session.snail.WorkRecordLogSession;
import com.albedex.session.snail.WorkSaveSession;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("question_activity");
	}

	private View buttonBack;
	private View buttonClose;
	private ListView listView;
	private EditText inputProblem;
	private View button;
	/**
	 * Backing list shared with MessageAdapter. initDatas clears and refills this same instance, so
	 * notifyDataSetChanged is enough and no new adapter is needed.
	 */
	private List<Map<String, Object>> data;
	private SimpleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		listView = (ListView) findViewById(Res.getViewId("question_list_recode"));
		inputProblem = (EditText) findViewById(Res.getViewId("question_input"));
		button = findViewById(Res.getViewId("question_button"));
		button.setOnClickListener(this);

		// httpApp2 gets setDialogUseful(false) because it serves the background refresh, unlike
		// the two instances that handle user actions and the first load.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
		httpApp1 = new HttpApp(getContext());
		httpApp1.setOnHttpResultListener(httpResultListener1);
		httpApp2 = new HttpApp(getContext());
		httpApp2.setDialogUseful(false);
		httpApp2.setOnHttpResultListener(httpResultListener2);

		textStart = Res.getString("question_text_start");
		textWait = Res.getString("question_text_wait");
		textEnd = Res.getString("question_text_end");

		// Created once and reused; its start and stop calls follow onResume and onPause.
		task = new RefreshTask();
	}

	private String textStart;
	private String textWait;
	private String textEnd;

	@Override
	public void onResume() {
		super.onResume();

		// With nothing cached in WorkDataManager, every question is fetched and httpApp1's dialog
		// stays up because log requests follow; the list is built only when that chain ends. With
		// cached data the list is built at once and scrolled to the last row.
		if (WorkDataManager.getInstance().problemIsNull()) {
			// The first load passes Integer.MAX_VALUE as the second argument, while the periodic
			// refresh passes 1.
			workQuerySession = new WorkQuerySession(0, Integer.MAX_VALUE);
			httpApp1.setDialogAutoDismiss(false);
			httpApp1.request(workQuerySession);
		} else {
			initListView();

			task.start();

			listView.setSelection(listView.getCount() - 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pausing stops the timer so no refresh runs while the page is hidden. Both paths in
		// onResume start it again.
		task.stop();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button)) {
			content = inputProblem.getText().toString();
			if (TextUtils.isEmpty(content)) {
				MyAlertDialog.show(getContext(),
						Res.getString("question_input_null"));
			} else {
				// isNew comes from initDatas: true when no question is open, so the text opens a
				// new question; false when it continues the open one.
				if (isNew) {
					// A new question must have at least 20 characters. A 19-character text gets
					// the same tip as a greeting-only text.
					if (content.length() < 20) {
						MyAlertDialog
								.show(getContext(),
										Res.getString("question_text_dialog_detail_tip"));
					} else if (!validateContent(content)) {
						MyAlertDialog
								.show(getContext(),
										Res.getString("question_text_dialog_detail_tip"));
					} else if (DataCache.getInstance().importParams.areaId == null) {
						// Without a cached areaId the area is queried first, and onHttpResult
						// sends the save once it arrives. Auto-dismiss is turned off so the dialog
						// stays across both requests.
						queryAreaSession = new QueryAreaSession();
						httpApp.setDialogAutoDismiss(false);
						httpApp.request(queryAreaSession);
					} else {
						workSaveSession = new WorkSaveSession(content);
						httpApp.request(workSaveSession);
					}
				} else {
					// A follow-up is sent only for an open question. Blanks are stripped by
					// CommonUtil.replaceBlank before sending, while the locally recorded log keeps
					// the raw content.
					if (!isFinish) {
						workContinueAskSession = new WorkContinueAskSession(id,
								CommonUtil.replaceBlank(content));
						httpApp.request(workContinueAskSession);
					}
				}
			}
		}
	}

	private OnHttpResultListener httpResultListener1 = new OnHttpResultListener() {
		@Override
		public void onHttpResult(HttpResult result) {
			HttpSession httpSession = result.getHttpSession();
			// This listener handles the first full query and then every log request of the chain
			// it starts.
			if (httpSession.equals(workQuerySession)) {
				if (result.isSuccess()) {
					String json = (String) httpSession.getResponseData();
					WorkQuerySession.JsonData jsonData = new WorkQuerySession.JsonData(
							json);
					if (jsonData.getCode() == 1) {
						// A code other than 1 dismisses the dialog and shows the server's code
						// message; the list is not built in that case.
						WorkDataManager.getInstance().setProblems(jsonData);

						if (!WorkDataManager.getInstance().problemIsEmpty()) {
							List<WorkQuerySession.JsonData.Problem> problems = WorkDataManager
									.getInstance().getProblems();
							workRecordLogSessionList = new ArrayList<WorkRecordLogSession>();
							// Log requests are queued from the last problem to the first
							for (int i = problems.size() - 1; i >= 0; i--) {
								WorkQuerySession.JsonData.Problem problem = problems.get(i);
								WorkRecordLogSession workRecordLogSession = new WorkRecordLogSession(
										problem.getId());
								workRecordLogSessionList
										.add(workRecordLogSession);
							}

							// The chain starts with element 0, which is the last problem. Each
							// response then requests the next element.
							httpApp1.setDialogAutoDismiss(false);
							httpApp1.request(workRecordLogSessionList.get(0));
						} else {
							httpApp1.dialogDismiss();
							initListView();

							task.start();
						}
					} else {
						httpApp1.dialogDismiss();
						T.shortShow(getContext(), jsonData.getCodeMessage());
					}
				} else {
					// Of the failures, only a cancelled query leaves the page. Any other error
					// leaves it unchanged with the dialog as the HttpApp left it.
					HttpResult.HttpError httpError = result.getHttpError();
					if (httpError == HttpResult.HttpError.CANCEL) {
						getPageManager().backward();
					}
				}
			} else {
				// The finished log request is found by comparing the session with each queued one.
				if (workRecordLogSessionList != null) {
					for (int i = 0; i < workRecordLogSessionList.size(); i++) {
						WorkRecordLogSession workRecordLogSession = workRecordLogSessionList
								.get(i);
						if (httpSession.equals(workRecordLogSession)) {
							if (result.isSuccess()) {
								String json = (String) httpSession
										.getResponseData();
								WorkRecordLogSession.JsonData jsonData = new WorkRecordLogSession.JsonData(
										json);
								if (jsonData.getCode() == 1) {
									if (jsonData.getRecordLogs() != null
											&& jsonData.getRecordLogs().size() > 0) {
										// Logs are stored only when the list is non-empty. A
										// failed request or a non-1 code still moves the chain on,
										// so one bad log does not stop the rest.
										WorkDataManager.getInstance().setLog(
												workRecordLogSession
														.getWorkformId(),
												jsonData.getRecordLogs());
									}
								}
							}

							// Keep the dialog open until the last log request finishes
							if (i < workRecordLogSessionList.size() - 2) {
								httpApp1.setDialogAutoDismiss(false);
							}
							// With three log requests: finishing index 0 turns auto-dismiss off
							// and requests index 1; finishing index 1 skips that step and requests
							// index 2; finishing index 2 builds the list.
							if (i < workRecordLogSessionList.size() - 1) {
								httpApp1.request(workRecordLogSessionList
										.get(i + 1));
							} else {
								// End of the chain. task.start also dismisses httpApp1's dialog.
								initListView();
								listView.setSelection(listView.getCount() - 1);

								task.start();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Each request is kept in a field so responses can be matched to it by equality. A new request
	 * replaces the field, so only the latest of each kind is recognised.
	 */
	private QueryAreaSession queryAreaSession;
	private WorkSaveSession workSaveSession;
	private WorkQuerySession workQuerySession;
	private WorkQuerySession workQuerySession2;
	private WorkRecordLogSession workRecordLogSession2;
	private WorkContinueAskSession workContinueAskSession;
	private List<WorkRecordLogSession> workRecordLogSessionList;

	private String content;

	private HttpApp httpApp;
	private HttpApp httpApp1;
	private HttpApp httpApp2;

	// Rejects content that contains idle greeting phrases
	private boolean validateContent(String content) {
		// Matching is by substring, so a long message that merely contains one phrase is still
		// rejected. The set is rebuilt on every call.
		Set<String> set = new HashSet<String>();
		set.add("在吗");
		set.add("在吗在吗");
		set.add("在不在");
		set.add("有人吗");
		set.add("有人在吗");
		set.add("你好你好");
		set.add("你好吗");
		set.add("好啊");
		set.add("好吗");
		set.add("在了吗");
		set.add("还有人吗");
		set.add("有没有人");
		for (String string : set) {
			if (content.indexOf(string) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Set only by initDatas. isNew means the next submit opens a new question, isFinish means the
	 * current question is closed, and id holds the open question's id for follow-ups and the log
	 * refresh.
	 */
	private boolean isNew;
	private boolean isFinish;
	private String id;

	@Override
	public void onHttpResult(HttpResult result) {
		HttpSession httpSession = result.getHttpSession();
		// This handler serves the three request kinds sent from onClick; the other sessions go to
		// the two anonymous listeners.
		if (httpSession.equals(queryAreaSession)) {
			if (result.isSuccess()) {
				QueryAreaSession.Response response = new QueryAreaSession.Response(
						(String) httpSession.getResponseData());
				if (response.getCode() == 1) {
					// The area id is cached in DataCache, so later new questions skip the area
					// query.
					DataCache.getInstance().importParams.areaId = response.getAreaId();

					workSaveSession = new WorkSaveSession(content);
					httpApp.request(workSaveSession);
				} else {
					// The dismiss is explicit here because auto-dismiss was turned off before the
					// area query.
					httpApp.dialogDismiss();
					T.shortShow(getContext(), response.getMessage());
				}
			}
		} else if (httpSession.equals(workSaveSession)) {
			if (result.isSuccess()) {
				WorkSaveSession.JsonData jsonData = new WorkSaveSession.JsonData(
						(String) httpSession.getResponseData());
				if (jsonData.getCode() == 1) {
					// The new question is added locally with state "1" and the save session's own
					// title, content and date, not fetched again. initDatas then rebuilds the rows
					// and recomputes isNew, isFinish and id.
					id = jsonData.getId();

					WorkQuerySession.JsonData.Problem problem = new WorkQuerySession.JsonData.Problem();
					problem.setId(id);
					problem.setState("1");
					problem.setTitle(workSaveSession.getTitle());
					problem.setContent(workSaveSession.getContent());
					problem.setCreateDate(workSaveSession.getCreateDate());
					WorkDataManager.getInstance().createProblem(problem);

					inputProblem.setText("");

					initDatas();
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount() - 1);
				} else {
					httpApp.dialogDismiss();
					T.shortShow(getContext(),
							Res.getString("question_text_error"));
				}
			}
		} else if (httpSession.equals(workContinueAskSession)) {
			if (result.isSuccess()) {
				BaseResponse response = new BaseResponse(
						(String) httpSession.getResponseData());
				if (response.getCode() == 1) {
					// The follow-up is appended locally as a log with the raw text and the
					// session's type and date, so it shows before the next refresh.
					WorkRecordLogSession.JsonData.RecordLog recordLog = new WorkRecordLogSession.JsonData.RecordLog();
					recordLog.setContent(content);
					recordLog.setType(workContinueAskSession.getType());
					recordLog.setOperateDate(workContinueAskSession
							.getOperateDate());
					WorkDataManager.getInstance().addLog(id, recordLog);

					inputProblem.setText("");

					initDatas();
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount() - 1);
				} else {
					httpApp.dialogDismiss();
					// Code 91005 shows the generic error string; any other code shows the server's
					// code message.
					if (response.getCode() == 91005) {
						T.shortShow(getContext(),
								Res.getString("question_text_error"));
					} else {
						T.shortShow(getContext(), response.getCodeMessage());
					}
				}
			}
		}
	}

	/**
	 * The data list is created once and a new adapter is built on every call. The MESSAGE key is
	 * bound to the question_text view of each row.
	 */
	private void initListView() {
		if (data == null) {
			data = new ArrayList<Map<String, Object>>();
		}
		initDatas();

		int resource = Res.getLayoutId("question_item");
		String[] from = new String[] { MessageAdapter.MESSAGE };
		int[] to = new int[] { Res.getViewId("question_text") };
		adapter = new MessageAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}

	/**
	 * Example: one finished question with two logs gives start text, question text, wait text, log
	 * 1, log 2 and end text, then a trailing start text, 7 rows in all.
	 */
	private void initDatas() {
		data.clear();

		if (!WorkDataManager.getInstance().problemIsEmpty()) {
			List<WorkQuerySession.JsonData.Problem> problems = WorkDataManager.getInstance()
					.getProblems();
			// Questions are walked from the last index to the first, the same order used by the
			// log-request chain.
			for (int i = problems.size() - 1; i >= 0; i--) {
				WorkQuerySession.JsonData.Problem problem = problems.get(i);

				data.add(newMap(textStart, false));
				data.add(newMap(problem.getContent(), true));
				data.add(newMap(textWait, false));
				if (WorkDataManager.getInstance().hasLog(problem.getId())) {
					List<WorkRecordLogSession.JsonData.RecordLog> recordLogs = WorkDataManager.getInstance()
							.getLog(problem.getId());
					for (WorkRecordLogSession.JsonData.RecordLog recordLog : recordLogs) {
						data.add(newMap(recordLog.getContent(),
								recordLog.getTypeIsMine()));
					}
				}
				if (problem.getStateIsFinish()) {
					data.add(newMap(textEnd, false));
				}
			}
		}

		// The trailing start prompt appears only when no question is open, inviting a new one.
		WorkQuerySession.JsonData.Problem problem = WorkDataManager.getInstance().getCurrentProblem();
		if (problem == null || problem.getStateIsFinish()) {
			data.add(newMap(textStart, false));
		}

		// A finished question leaves id unchanged, and only an open question sets it.
		if (problem == null) {
			isNew = true;
			isFinish = false;
		} else {
			if (problem.getStateIsFinish()) {
				isNew = true;
				isFinish = true;
			} else {
				isNew = false;
				isFinish = false;
				id = problem.getId();
			}
		}
	}

	/**
	 * One list row: the text plus a Boolean telling MessageAdapter which side it belongs to.
	 */
	private Map<String, Object> newMap(String message, boolean isMine) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MessageAdapter.MESSAGE, message);
		map.put(MessageAdapter.IS_MINE, isMine);
		return map;
	}

	public class RefreshTask {
		/**
		 * 180000 ms. schedule is given this value as both delay and period, so the first refresh
		 * comes one full period after start, not at once.
		 */
		private static final int time = 3 * 60 * 1000;
		private Timer timer;
		private Handler handler = new Handler(Looper.getMainLooper());

		public void start() {
			// start is reached from several paths, so any running timer is cancelled first to keep
			// a single one active.
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();

			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread. Posting to the main looper makes
					// the request, and the list updates in its response, start on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							workQuerySession2 = new WorkQuerySession(0, 1);
							httpApp2.request(workQuerySession2);
						}
					});
				}
			};
			timer.schedule(timerTask, time, time);

			// Closes the loading dialog that the first-load chain left open.
			httpApp1.dialogDismiss();
		}

		public void stop() {
			// The cancelled timer is not cleared, and start replaces it with a new one.
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	private RefreshTask task;

	private OnHttpResultListener httpResultListener2 = new OnHttpResultListener() {
		@Override
		public void onHttpResult(HttpResult result) {
			HttpSession httpSession = result.getHttpSession();
			// Refresh flow: the one-item query comes first, then a log request for id; each
			// success rebuilds the list.
			if (httpSession.equals(workQuerySession2)) {
				if (result.isSuccess()) {
					String json = (String) httpSession.getResponseData();
					WorkQuerySession.JsonData jsonData = new WorkQuerySession.JsonData(
							json);
					if (jsonData.getCode() == 1) {
						WorkDataManager.getInstance().refreshProblem(jsonData);

						initDatas();
						adapter.notifyDataSetChanged();
					}
				}

				// The log request follows the query even when the query failed. It uses the
				// current id field, and is skipped while there is no problem id yet.
				if (id != null) {
					workRecordLogSession2 = new WorkRecordLogSession(id);
					httpApp2.request(workRecordLogSession2);
				}
			} else if (httpSession.equals(workRecordLogSession2)) {
				if (result.isSuccess()) {
					String json = (String) httpSession.getResponseData();
					WorkRecordLogSession.JsonData jsonData = new WorkRecordLogSession.JsonData(
							json);
					if (jsonData.getCode() == 1) {
						// The logs of the current id are replaced. Then dialogDismiss is called on
						// all three HttpApp instances, including any dialog a save or follow-up
						// left open.
						WorkDataManager.getInstance().setLog(id,
								jsonData.getRecordLogs());

						initDatas();
						adapter.notifyDataSetChanged();
						httpApp.dialogDismiss();
						httpApp1.dialogDismiss();
						httpApp2.dialogDismiss();
					}
				}
			}
		}
	};

	/**
	 * Draws each row as a chat bubble on the user's or the other side, chosen by the row's IS_MINE
	 * value.
	 */
	private class MessageAdapter extends SimpleAdapter {
		private static final String MESSAGE = "message";
		private static final String IS_MINE = "is_mine";

		public MessageAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			View imageLeft = view.findViewById(Res
					.getViewId("question_image_left"));
			View imageLeft2 = view.findViewById(Res
					.getViewId("question_image_left2"));
			View imageRight = view.findViewById(Res
					.getViewId("question_image_right"));
			View imageRight2 = view.findViewById(Res
					.getViewId("question_image_right2"));
			TextView text = (TextView) view.findViewById(Res
					.getViewId("question_text"));
			// Reads the row from the outer data list, the same list given to super, so positions
			// agree.
			Map<String, Object> message = data
					.get(position);

			// The cast needs a Boolean under IS_MINE, which newMap always stores.
			if ((Boolean) message.get(IS_MINE)) {
				// Visibility, colours and margins are set in both branches because a recycled
				// convertView may carry the other side's settings.
				imageLeft.setVisibility(View.INVISIBLE);
				imageLeft2.setVisibility(View.INVISIBLE);
				imageRight.setVisibility(View.VISIBLE);
				imageRight2.setVisibility(View.VISIBLE);
				text.setBackgroundResource(Res
						.getDrawableId("bg_question_mine"));
				text.setTextColor(Color.WHITE);

				// The cast requires the text view's parent to be a RelativeLayout. A 100-pixel
				// margin on the far side pushes the bubble toward its speaker.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
				params.leftMargin = 100;
				params.rightMargin = 0;
				text.setLayoutParams(params);
			} else {
				imageLeft.setVisibility(View.VISIBLE);
				imageLeft2.setVisibility(View.VISIBLE);
				imageRight.setVisibility(View.INVISIBLE);
				imageRight2.setVisibility(View.INVISIBLE);
				text.setBackgroundResource(Res
						.getDrawableId("bg_question_mine_not"));
				text.setTextColor(Color.BLACK);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
				params.leftMargin = 0;
				params.rightMargin = 100;
				text.setLayoutParams(params);
			}
			return view;
		}
	}
}

/*
 * Shows a pull-to-refresh list of health log entries for the kind given by the "type" argument.
 * loadLogs chooses the request by type: "12" uses the history list request, and any other type
 * uses CopdHealthLogRequest2 with an index offset. Every result arrives as a CopdHealthLogModel
 * event. For type "0", the first result of a fresh load also triggers a date query, and the daily
 * and history responses are merged in mergeHistory and sorted newest first; for other types, the
 * items are replaced or appended depending on direction. Pulling down resets paging, pulling up
 * continues from the adapter's count, and a successful AppraiseSportModel event reloads from the
 * start.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.HealthLogAdapter;
import com.solrora.mode.AppraiseSportModel;
import com.solrora.mode.CopdHealthLogModel;
import com.solrora.mode.CopdHealthLogModel.HealthLog;
import com.solrora.mode.SportRecord;
import com.solrora.request.CopdHealthLogRequest;
import com.solrora.request.CopdHealthLogRequest2;
import com.solrora.request.HealthLogListRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CopdHealthLogDetailFragment extends Fragment {
	private Context context;
	private RelativeLayout layoutLoadFail;
	private TextView tvClickAgain;
	private String type;
	private HealthLogAdapter adapter;

	private PullToRefreshListView listView;
	/**
	 * Set to "down" or "up" by the pull handlers. The result handlers replace the list on "down"
	 * and append on "up".
	 */
	private String direction = "down";
	/**
	 * Offset sent as "index" or "start": it is 0 for a fresh load and the adapter's item count for
	 * the next page.
	 */
	private int index = 0;
	/**
	 * Set only by the pull handlers and cleared on every CopdHealthLogModel event, so a second
	 * pull is ignored until a response arrives.
	 */
	private boolean loading = false;
	private boolean initialized;
	private CopdHealthLogRequest dateRequest;
	private CopdHealthLogRequest2 logRequest;
	private ProgressDialog progressDialog;
	/**
	 * For type "0", makes sure the date query is sent only once per fresh load. A pull down sets
	 * it back to true.
	 */
	private boolean firstLoad = true;
	private HealthLogListRequest historyRequest;
	/**
	 * Hold the latest daily (isHis 0) and history (isHis 1) responses, so mergeHistory can combine
	 * them whichever one arrives first.
	 */
	private CopdHealthLogModel historyLog, dailyLog;
	private List<HealthLog> mergedLogs;
	/**
	 * Today's date from CommonUtils, passed to loadByDate. A pull down refreshes it.
	 */
	private String startDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments that contain "type". onAttach has already run at this point, so
		// context is set for the adapter.
		Bundle arguments = getArguments();
		startDate = CommonUtils.getCurrentDate();
		type = arguments.getString("type", "");
		adapter = new HealthLogAdapter(context, type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		progressDialog = ProgressDialog.createDialog(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration here is paired with the unregister call in onDestroyView, so events reach
		// this fragment only while its views exist.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.frg_health_log_detail, null);
		layoutLoadFail = (RelativeLayout) view.findViewById(R.id.layout_load_fail);
		tvClickAgain = (TextView) view.findViewById(R.id.tv_click_again);
		listView = (PullToRefreshListView) view.findViewById(R.id.copd_log_list_lv);
		
		// Only pull-down is allowed until the first result arrives, when the result handler
		// switches the mode to BOTH.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * A successful sport appraisal resets paging to the first page and requests both the history
	 * list and the logs for the current type.
	 */
	public void onEventMainThread(AppraiseSportModel appraiseSportModel) {
		if (appraiseSportModel.isSuccess) {
			index = 0;
			direction = "down";
			loadHistory();
			loadLogs();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//上下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// direction is set before the connectivity check, so it changes even when the pull
				// is abandoned offline.
				direction = "down";
				if (ConnectionDetector.isConnected(context)) {
					if (!loading) {
						index = 0;
						startDate = CommonUtils.getCurrentDate();
						firstLoad = true;
						loading = true;
						loadLogs();

					}
				} else {
					// When offline, the refresh animation is ended and the retry layout appears
					// 2000 ms later.
					listView.onRefreshComplete();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							layoutLoadFail.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				direction = "up";
				if (ConnectionDetector.isConnected(context)) {
					if (!loading) {
						// The next page starts after the items already loaded. For example, 10
						// items loaded gives an index of 10.
						index = adapter.getCount();
						loading = true;
						loadLogs();
					}
				} else {
					listView.onRefreshComplete();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							layoutLoadFail.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}

			}
		});
		tvClickAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the current index and direction and does not set loading.
				loadLogs();
			}
		});
		// Guards the first load so that it runs once per fragment instance; the progress dialog is
		// dismissed by the first CopdHealthLogModel event.
		if (!initialized) {
			// the dialog is dismissed when the API returns
			index = 0;
			loadLogs();// 加载数据
			progressDialog.show();
			initialized = !initialized ? true : false;
		}
	}
	public void loadLogs() {
		// Type "12" reads the history list with the offset sent as "start", while the other types
		// page by "index" with ishis set to 0.
		if(StringUtils.areEqual("12", type)){
			loadHistory();
		}else{
			 {
			HashMap<String, Object> para = new HashMap<String, Object>();
			para.put("type", type);
			para.put("index", index);
			para.put("ishis", 0);
			logRequest = new CopdHealthLogRequest2(context, para);
			logRequest.execute();
		}
		}
	}

	private void loadHistory() {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("start", index);
		para.put("ishis", 1);
		historyRequest = new HealthLogListRequest(context, para);
		historyRequest.execute();
	}

	/**
	 * 根据日期查询
	 */
	private void loadByDate(String startDate) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The key is sent exactly as written. ishis 1 marks this as a history query.
		para.put("srartdate", startDate);
		para.put("ishis", 1);
		dateRequest = new CopdHealthLogRequest(context, para);
		dateRequest.execute();
	}

	/**
	 * Before looking at the result, the handler re-enables both pull directions, dismisses the
	 * dialog, clears loading and ends the refresh animation.
	 */
	public void onEventMainThread(CopdHealthLogModel healthLogModel) {
		listView.setMode(Mode.BOTH);
		progressDialog.dismiss();
		loading = false;
		listView.onRefreshComplete();
		if (healthLogModel.isSuccess) {
			layoutLoadFail.setVisibility(View.GONE);
			if(StringUtils.areEqual("0",type)){//历史记录
				// The first response of a fresh type-"0" load starts the date query. Its response
				// comes back through this handler and reaches mergeHistory as a separate event.
				if (firstLoad) {
					loadByDate(startDate);
					firstLoad = false;
				}
				mergeHistory(healthLogModel);
			}else{
				if (direction.equals("down")) {// when pulling down
					if (healthLogModel.list.size() == 0) {
						DialogUtil.showMessage(context, R.string.loading_no_data);
					}

					// A page with fewer than 10 items turns pull-up off, reverting the BOTH mode
					// set above.
					if (healthLogModel.list.size() < 10) {
						listView.setMode(Mode.PULL_FROM_START);
					}

					adapter.setItems(healthLogModel.list);

				} else {// when dragging up
					// An empty page shows "no more" and returns before notifyDataSetChanged, so
					// the list stays as it is.
					if (healthLogModel.list != null && healthLogModel.list.size() > 0) {
						adapter.addItems(healthLogModel.list);
					} else {
						DialogUtil.showMessage(context, R.string.loading_no_more);
						return;
					}
				}

			}
			adapter.notifyDataSetChanged();
		} else {
			layoutLoadFail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 合并历史日志
	 */
	private void mergeHistory(CopdHealthLogModel healthLogModel) {
		// A daily response (isHis 0) is only stored. A history response is merged with the latest
		// daily one. Example: history [A], daily [A, B]: A matches, so the daily A entry takes
		// history A's sportRecords, B is added unchanged, and the result is sorted newest first.
		if (healthLogModel.isHis == 0) {
			dailyLog = healthLogModel;
		} else {
			historyLog = healthLogModel;
			if (dailyLog.list != null) {
				mergedLogs = new ArrayList<HealthLog>();
				// With no history entries the loop below does nothing, so the merged list is
				// exactly the daily list.
				if (historyLog.list.size() == 0) {
					mergedLogs.addAll(dailyLog.list);
				}
				for (int i = 0; i < historyLog.list.size(); i++) {

					String hisStartTime = historyLog.list.get(i).recordTime;
					// The match is found by exact string equality, but the loop below compares
					// dates through isSameDate.
					boolean hasSameTime = false;// 是否是同一天的记录
					for (int j = 0; j < dailyLog.list.size(); j++) {
						if (hisStartTime.equals(dailyLog.list.get(j).recordTime)) {
							hasSameTime = true;
						}
					}
					if (hasSameTime) {
						for (int j = 0; j < dailyLog.list.size(); j++) {
							if (isSameDate(hisStartTime, dailyLog.list.get(j).recordTime)) {// 同一天的记录，合并运动记录
								List<SportRecord> hisSports = historyLog.list.get(i).sportRecords;
								dailyLog.list.get(j).sportRecords = hisSports;
								if (!mergedLogs.contains(dailyLog.list.get(j))) {
									mergedLogs.add(dailyLog.list.get(j));
								}
							} else {
								if (!mergedLogs.contains(dailyLog.list.get(j))) {
									mergedLogs.add(dailyLog.list.get(j));
								}
							}
						}
					} else {
						// A history entry with no matching daily entry is kept as it is, together
						// with all the daily entries.
						if (!mergedLogs.contains(historyLog.list.get(i))) {
							mergedLogs.add(historyLog.list.get(i));
						}
						for (int j = 0; j < dailyLog.list.size(); j++) {
							if (!mergedLogs.contains(dailyLog.list.get(j))) {
								mergedLogs.add(dailyLog.list.get(j));
							}
						}
					}
				}
				// 按添加时间排序（降序）
				Collections.sort(mergedLogs, timeComparator);
				// "down" replaces the adapter's items, and "up" appends the merged page or shows
				// "no more".
				if (direction == "down") {
					if (mergedLogs.size() == 0) {
						DialogUtil.showMessage(context, R.string.loading_no_data);
					}

					if (mergedLogs.size() < 10) {
						listView.setMode(Mode.PULL_FROM_START);
					}

					adapter.setItems(mergedLogs);

				} else if (direction == "up") {// when dragging up
					if (mergedLogs != null && mergedLogs.size() > 0) {
						adapter.addItems(mergedLogs);
					} else {
						DialogUtil.showMessage(context, R.string.loading_no_more);
						return;
					}
				}

			}
		}
	}

	/**
	 * Returns true only when both strings parse, using CommonUtils.dateFormat, to equal Date
	 * values. A parse failure gives false.
	 */
	private boolean isSameDate(String firstTime, String lastTime) {
		boolean result = false;
		Date date1;
		Date date2;
		try {
			date1 = CommonUtils.dateFormat.parse(firstTime);
			date2 = CommonUtils.dateFormat.parse(lastTime);
			if (date1.equals(date2)) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Orders newer first: if the first date is after the second the result is -1, so a log from
	 * the 5th sorts ahead of one from the 3rd.
	 */
	private Comparator<HealthLog> timeComparator = new Comparator<HealthLog>() {

		@Override
		public int compare(HealthLog lhs, HealthLog rhs) {
			return compareLogs(lhs, rhs);
		}

		// Equal dates and a parse failure return 0.
		public int compareLogs(HealthLog object1, HealthLog object2) {
			int result = 0;
			String firstTime = object1.recordTime;
			String lastTime = object2.recordTime;

			Date date1;
			Date date2;
			try {
				date1 = CommonUtils.dateFormat.parse(firstTime);
				date2 = CommonUtils.dateFormat.parse(lastTime);
				if (date1.after(date2)) {// 时间降序排列
					result = -1;
				} else if (date1.before(date2)) {
					result = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return result;
		}
	};

	@Override
	public void onDestroyView() {
		// Cancels the paged log request and the date request after unregistering, so their late
		// results are never delivered here.
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (logRequest != null)
			logRequest.cancel();
		if (dateRequest != null)
			dateRequest.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

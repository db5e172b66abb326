/*
 * Shows one month of daily health records as four line charts, a set of symptom tallies and a list
 * of sport-history days, and lets the user page one month back or forward. Each load sends two
 * requests together: requestHealthRecords for health records and requestMonthData for sport
 * history. Their replies come back as EventBus events on the main thread. responseReceived and
 * responseSuccess (slot 0 for health records, slot 1 for sport history) decide when to swap
 * between the data layout and the load-fail layout. startDate is the shared cursor: the left
 * button sets it to previousDate, the right button to the model's nextdate, and both then request
 * again.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.SportHistoryAdapter;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.SportHistoryRecord;
import com.solrora.dao.service.HealthRecord;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.AppraiseSportModel;
import com.solrora.mode.HealthRecordModel;
import com.solrora.mode.SportHistoryRecordModel;
import com.solrora.request.Request;
import com.solrora.request.SportHistoryRequest;
import com.solrora.request.provider.HealthRecordProvider;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.ScreenUtils;
import com.solrora.util.CommonUtils;
import com.solrora.view.HealthMonthRecordMMRCLineChart;
import com.solrora.view.MyLineChartView1;
import com.solrora.widget.HealthRecordIllustrationDialog;
import com.solrora.widget.LinearLayoutForListView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks for the left and right paging buttons and the question-mark icon; the
 * pull-to-refresh and retry listeners are anonymous classes set up in onCreateView.
 */
public class CopdHealthMonthFragment extends Fragment implements OnClickListener {

	private PullToRefreshScrollView pullRefreshScrollView;
	private Request healthRequest;
	private MyLineChartView1 lineChartView;
	private HealthMonthRecordMMRCLineChart stepsChart, heatChart,
			distanceChart, heartRateChart;
	private String[] exerciseAims, stepValues, distanceValues,
			dayLabels, stepsHeatLabels, heartRateValues;
	private int[] exerciseAmounts, pefUpperLine, pefLowerLine, oxygenCureValues,
			recordCounts;
	private double[] aberranceLevels;
	private String[] oxygenCureNames;
	public List<Medicine> medicines;
	private String[] borgResults;
	private String[] bloodOxygenValues;
	private UseMedicineAdapter recordAdapter;
	private ListView listView;
	private boolean requesting;
	private TextView spareText, clickAgainText, reminderText;
	private RelativeLayout leftButton, rightButton, loadFailLayout;
	private TextView dateRangeText;
	/**
	 * Last successful health-record reply; it stays null until one arrives, and while it is null
	 * the right button does nothing.
	 */
	private HealthRecordModel healthRecordModel;
	private TextView otherText, coughText, breathHardText, coughPhlegmText,
			medicineText, attackTimeText, limbEdemaText, chestPainText,
			chestPainAltText;
	private Context context;

	private AcuteMedicineModel acuteMedicineModel;
	private LinearLayout oxygenTherapyContainer, breathDifficultContainer,
			exerciseContainer, heartRateContainer, extraContainer;
	/**
	 * Set after each successful health-record reply to the day before the earliest record shown;
	 * the left button copies it into startDate, and it is null before the first such reply.
	 */
	private String previousDate;
	private String spareValue;
	private Long currentTime;
	private SimpleDateFormat dateFormat;
	/**
	 * Starts as today's date in yyyy-MM-dd form and is sent as the start date by both requests, so
	 * changing it and then requesting moves both panels together.
	 */
	private String startDate;
	/**
	 * Slot 0 is set by the health-record handler and slot 1 by the sport-history handler; the
	 * layout only switches once both are true.
	 */
	private boolean[] responseReceived = new boolean[2];
	private SportHistoryRequest monthRequest;
	/**
	 * Position matters: the index m of a matching name picks the counter in the switch statements
	 * below, so reordering this array moves counts between labels.
	 */
	private String[] symptomNames = { "心绞痛", "呼吸困难", "气促", "夜间阵发性气促",
			"端坐呼吸", "双下肢水肿", "其他" };
	private SportHistoryAdapter sportHistoryAdapter;
	private LinearLayoutForListView sportHistoryList;
	private long firstRecordMillis, lastRecordMillis;
	private ImageView questionMarkIcon;
	private String[] spareValues, spareLabels;
	/**
	 * Full-width colon appended to every chart label string.
	 */
	private final String labelSeparator = "：";
	/**
	 * Labels for the distance chart when it is first built; populateRecords replaces them with the
	 * model's brogArr.
	 */
	private String[] borgScales = new String[] { "10", "7", "5", "4", "3", "2",
			"1", "0.5", "0" };
	private LinearLayout dataLayout;
	/**
	 * The axis arrays in this group are defaults; the update*Axis methods replace them with five
	 * computed labels whenever the month has a positive maximum.
	 */
	private String[] heartRateAxis = new String[] { "200", "150", "100", "50", "0" };
	private String[] stepsAxis = new String[] { "999", "850", "700", "550", "400",
			"250", "100" };
	private String[] distanceAxis = new String[] { "999", "850", "700", "550", "400",
			"250", "100" };
	private String[] heatValues = new String[7];
	private String[] heatAxis = new String[] { "400", "350", "300", "250", "200",
			"150", "100", "50", "0" };
	/**
	 * Kept as a field and only ever raised by updateStepsAxis, so the steps axis is sized by the
	 * largest step count seen in any month loaded so far, not just the current one.
	 */
	private int maxSteps = 0;
	private boolean[] responseSuccess = new boolean[2];
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus delivers events to the onEventMainThread methods below by name; the matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		currentTime = System.currentTimeMillis();
		System.out.println("time:" + currentTime);
		// Shared by formatDate; the same pattern is used by parseDateMillis, so dates round-trip
		// in yyyy-MM-dd form.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		startDate = dateFormat.format(new Date(currentTime));
		progressDialog = ProgressDialog.createDialog(getActivity());
		// context is already set here because Android calls onAttach before onCreate.
		sportHistoryAdapter = new SportHistoryAdapter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		View view = View.inflate(context, R.layout.frg_copd_health_month, null);
		leftButton = (RelativeLayout) view.findViewById(R.id.left);
		rightButton = (RelativeLayout) view.findViewById(R.id.right);
		dateRangeText = (TextView) view.findViewById(R.id.tv_data);
		coughPhlegmText = (TextView) view.findViewById(R.id.tv_cough_phlegm);
		otherText = (TextView) view.findViewById(R.id.tv_other);
		coughText = (TextView) view.findViewById(R.id.tv_cough);
		breathHardText = (TextView) view.findViewById(R.id.tv_breath_hard);
		medicineText = (TextView) view.findViewById(R.id.tv_controlmedicine);
		attackTimeText = (TextView) view.findViewById(R.id.tv_attackTime);
		limbEdemaText = (TextView) view.findViewById(R.id.tv_limb_edema);
		chestPainText = (TextView) view.findViewById(R.id.tv_chest_pain);

		loadFailLayout = (RelativeLayout) view
				.findViewById(R.id.layout_load_fail);
		loadFailLayout.setVisibility(View.GONE);
		clickAgainText = (TextView) view.findViewById(R.id.tv_click_again);
		reminderText = (TextView) view.findViewById(R.id.tv_tixing_content);
		pullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_scroll_view);
		chestPainAltText = (TextView) view.findViewById(R.id.tv_chest_pain1);
		dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
		questionMarkIcon = (ImageView) view
				.findViewById(R.id.iv_question_mark);
		sportHistoryList = (LinearLayoutForListView) view
				.findViewById(R.id.sportHistoryListView);
		sportHistoryList.setAdapter(sportHistoryAdapter);
		pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The refresh indicator starts right away because onViewCreated sends both requests
		// without a user pull.
		pullRefreshScrollView.setRefreshing();
		pullRefreshScrollView.setRefreshing(true);

		pullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> pullToRefreshBase) {
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> pullToRefreshBase) {
						// Online: clear both flag pairs first so the two new replies are judged
						// only against each other, then send both requests.
						if (ConnectionDetector.isConnected(context)) {
							resetLoadFlags();
							requestHealthRecords();
							requestMonthData();
						} else {
							// Offline: end the pull as a failure, and after 3000 ms replace the
							// data with a full-screen load-fail layout sized from the screen
							// dimensions.
							pullRefreshScrollView.onRefreshComplete(false);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									loadFailLayout.setVisibility(View.VISIBLE);
									dataLayout.setVisibility(View.GONE);
									LayoutParams params = new LayoutParams(
											(int) ScreenUtils.getScreenWidth(context),
											(int) ScreenUtils.getScreenHeight(context));
									loadFailLayout.setLayoutParams(params);
								}
							}, 3000);
						}
					}
				});

		// Offline at creation only changes the visible layout and reminder text; onViewCreated
		// still sends both requests.
		if (!ConnectionDetector.isConnected(context)) {
			loadFailLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			reminderText.setText(context
					.getString(R.string.str_open_connect));
		}
		// Retry button: it works only when connected; it hides the fail layout and restarts the
		// refresh indicator while the two requests are outstanding.
		clickAgainText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionDetector.isConnected(context)) {
					resetLoadFlags();
					requestMonthData();
					requestHealthRecords();
					responseReceived[0] = false;
					responseReceived[1] = false;
					loadFailLayout.setVisibility(View.GONE);
					pullRefreshScrollView.setRefreshing();
					pullRefreshScrollView.setRefreshing(true);
				}
			}
		});
		// Builds the chart views before any reply can arrive, because the reply handlers write
		// into these charts.
		findChartViews(view);
		return view;
	}

	/**
	 * Clears both received and success flags so the next pair of replies starts from a known
	 * state.
	 */
	public void resetLoadFlags() {
		responseReceived[0] = false;
		responseReceived[1] = false;
		responseSuccess[0] = false;
		responseSuccess[1] = false;
	}

	/**
	 * Gives the chart data arrays 30 blank slots and restores the default heart-rate and heat axis
	 * labels; fillRecordValues replaces the data arrays only when the reply has records.
	 */
	public void resetChartData() {
		heartRateValues = new String[30];
		heartRateAxis = new String[] { "200", "150", "100", "50", "0" };
		stepValues = new String[30];
		heatValues = new String[30];
		heatAxis = new String[] { "400", "350", "300", "250", "200", "150",
				"100", "50", "0" };
		distanceValues = new String[30];
	}

	/**
	 * Creates the four charts in code and inserts each at index 0 of its container, so it sits
	 * above whatever the layout already placed there. All data arrays start as 30 empty slots, the
	 * same length used by resetChartData.
	 */
	private void findChartViews(View view) {
		exerciseContainer = (LinearLayout) view
				.findViewById(R.id.ll_health_month_record_execrise);
		oxygenTherapyContainer = (LinearLayout) view
				.findViewById(R.id.ll_health_month_record_oxygenTherapy);
		breathDifficultContainer = (LinearLayout) view
				.findViewById(R.id.ll_health_month_record_breathDiffcult);
		heartRateContainer = (LinearLayout) view
				.findViewById(R.id.ll_health_month_record_heartRate);
		int textSize = (int) this.getResources().getDimension(
				R.dimen.base10dp);
		exerciseAims = new String[30];
		exerciseAmounts = new int[30];
		recordCounts = new int[30];
		oxygenCureNames = new String[30];
		oxygenCureValues = new int[30];
		borgResults = new String[30];
		bloodOxygenValues = new String[30];
		spareLabels = new String[30];
		heartRateValues = new String[30];
		pefUpperLine = new int[30];
		pefLowerLine = new int[30];
		aberranceLevels = new double[30];
		stepsHeatLabels = new String[30];
		borgResults = new String[30];
		dayLabels = new String[30];

		stepsChart = new HealthMonthRecordMMRCLineChart(getActivity());
		stepsChart.setTextSize(textSize);
		String[] stepsAxisLabels = new String[] { "999", "850", "700", "550",
				"400", "250", "100" };
		// Two density-independent pixels converted to pixels, shared by all four charts.
		int rad = FeeDoctorApplication.dpToPx(2);
		stepsChart.setData(stepsAxisLabels);
		stepsChart.setDays(dayLabels);
		stepsChart.setMmrcDatas(exerciseAims);
		stepsChart.setRad(rad);
		stepsChart.setLable_morning(getString(R.string.step_num) + labelSeparator);
		// The first values passed as total and base counts are only the starting settings;
		// configureCharts and the update*Axis methods overwrite them after each successful
		// health-record reply.
		stepsChart.setTotalCount(80000);
		stepsChart.setBaseCount(0);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(
						R.dimen.base236dp)));
		exerciseContainer.addView(stepsChart, 0, params);

		heatChart = new HealthMonthRecordMMRCLineChart(getActivity());
		heatChart.setTextSize(textSize);
		String[] heatAxisLabels = new String[] { "24", "22", "18", "14",
				"12", "8", "4", "0" };
		heatChart.setData(heatAxisLabels);
		heatChart.setDays(dayLabels);
		heatChart.setMmrcDatas(oxygenCureNames);
		heatChart.setLable_morning(getString(R.string.heatQuality) + labelSeparator);
		heatChart.setRad(rad);
		heatChart.setTotalCount(24);
		heatChart.setBaseCount(0);
		LayoutParams heatParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(
						R.dimen.base275dp)));
		oxygenTherapyContainer.addView(heatChart, 0, heatParams);

		/** Borg量表 **/
		distanceChart = new HealthMonthRecordMMRCLineChart(context);
		distanceChart.setTextSize(textSize);
		distanceChart.setData(borgScales);
		distanceChart.setDays(dayLabels);
		distanceChart.setMmrcDatas(borgResults);
		distanceChart.setRad(rad);
		distanceChart.setTotalCount(8);
		distanceChart.setBaseCount(0);
		distanceChart.setLable_morning(getString(R.string.movedistance) + labelSeparator);
		LayoutParams scaleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(
						R.dimen.base320dp)));
		// Added with a taller fixed height than the other charts, read from base320dp.
		breathDifficultContainer.addView(distanceChart, 0, scaleParams);

		/** 心率 **/
		heartRateChart = new HealthMonthRecordMMRCLineChart(getActivity());
		heartRateChart.setTextSize(textSize);
		String[] heartRateAxisLabels = new String[] { "200", "160", "120", "80",
				"40", "0" };
		heartRateChart.setData(heartRateAxisLabels);
		heartRateChart.setDays(dayLabels);
		heartRateChart.setMmrcDatas(heartRateValues);
		heartRateChart.setLable_morning(getString(R.string.heartRate) + labelSeparator);
		heartRateChart.setRad(rad);
		// Only the heart-rate chart gets an explicit color; the others keep whatever the chart
		// class uses by default.
		heartRateChart.setColor(0xffebb205);
		heartRateChart.setTotalCount(200);
		heartRateChart.setBaseCount(0);
		LayoutParams heartRateParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(
						R.dimen.base275dp)));
		heartRateContainer.addView(heartRateChart, 0, heartRateParams);
	}

	/**
	 * Asks for 30 days starting at startDate, with request type 1; the handler below acts only on
	 * replies whose requestType is 1.
	 */
	public void requestMonthData() {
		monthRequest = new SportHistoryRequest(context, startDate, 30, 1);
		monthRequest.execute();
	}

	public void onEventMainThread(SportHistoryRecordModel dayRecord) {
		if (dayRecord.requestType == 1) {
			// The received flag is set before the success check so that the failure branch can
			// also tell whether both replies are in.
			responseReceived[1] = true;
			if (dayRecord.isSuccess && dayRecord.code == 0) {
				responseSuccess[1] = true;
				// 两个请求都返回后再切换显示状态
				if (responseReceived[0] && responseReceived[1]) {
					if (responseSuccess[0] && responseSuccess[1]) {
						loadFailLayout.setVisibility(View.GONE);
						dataLayout.setVisibility(View.VISIBLE);
						pullRefreshScrollView.onRefreshComplete(true);
					} else {
						loadFailLayout.setVisibility(View.VISIBLE);
						pullRefreshScrollView.onRefreshComplete(false);
						dataLayout.setVisibility(View.GONE);
					}
				}
				// Empty days are first gathered and removed afterwards, because removing by index
				// inside the loop would shift the list and skip the element that follows each
				// removal.
				List<SportHistoryRecord> emptyDays = new ArrayList<SportHistoryRecord>();
				for (int i = 0; i < dayRecord.sportHistoryRecords.size(); i++) {
					SportHistoryRecord sportHistoryRecord = dayRecord.sportHistoryRecords
							.get(i);
					if (sportHistoryRecord.getRecords() == null
							|| sportHistoryRecord.getRecords().size() == 0) {
						emptyDays.add(sportHistoryRecord);
					}
				}
				for (SportHistoryRecord sportHistoryRecord : emptyDays) {
					dayRecord.sportHistoryRecords.remove(sportHistoryRecord);
				}
				// Existing rows are cleared before the adapter is set again, so the list shows
				// only the days from this reply.
				sportHistoryList.removeAllViews();
				sportHistoryAdapter.setItems(dayRecord.sportHistoryRecords);
				sportHistoryList.setAdapter(sportHistoryAdapter);

			} else {
				// On failure the layout flips only if the health-record reply is already in;
				// otherwise that later reply sees responseSuccess[1] still false and shows the
				// fail layout itself.
				if (responseReceived[0] && responseReceived[1]) {
					pullRefreshScrollView.onRefreshComplete(false);
					dataLayout.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Sends both requests as soon as the view exists; their replies drive the refresh
		// indicator started in onCreateView.
		requestHealthRecords();
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		questionMarkIcon.setOnClickListener(this);
		requestMonthData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left: startDate moves to previousDate, the day before the earliest record currently
		// shown, and both requests are sent again.
		case R.id.left:
			startDate = previousDate;
			System.out.println("startData:" + startDate);
			// 刷新页面，刷新表格数据
			pullRefreshScrollView.setRefreshing();
			pullRefreshScrollView.setRefreshing(true);
			if (ConnectionDetector.isConnected(context)) {
				requestHealthRecords();
				requestMonthData();
				resetLoadFlags();
			} else {
				// Offline paging ends the refresh as a failure and, after 3000 ms, shows a
				// full-screen fail layout; unlike the pull-down path, it does not hide dataLayout.
				pullRefreshScrollView.onRefreshComplete(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadFailLayout.setVisibility(View.VISIBLE);
						LayoutParams params = new LayoutParams((int) ScreenUtils
								.getScreenWidth(context),
								(int) ScreenUtils.getScreenHeight(context));
						loadFailLayout.setLayoutParams(params);
					}
				}, 3000);
			}
			break;

		case R.id.right:
			// Right: paging runs only once a model exists and its nextdate, read at local
			// midnight, is not later than now, so the cursor cannot move into the future.
			if (healthRecordModel != null
					&& parseDateMillis(healthRecordModel.nextdate) <= System
					.currentTimeMillis()) {
				pullRefreshScrollView.setRefreshing();
				pullRefreshScrollView.setRefreshing(true);
				startDate = healthRecordModel.nextdate;
				System.out.println("startData:" + startDate);
				if (ConnectionDetector.isConnected(context)) {
					requestHealthRecords();
					requestMonthData();
					resetLoadFlags();
				} else {
					pullRefreshScrollView.onRefreshComplete(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadFailLayout.setVisibility(View.VISIBLE);
							LayoutParams params = new LayoutParams(
									(int) ScreenUtils.getScreenWidth(context),
									(int) ScreenUtils.getScreenHeight(context));
							loadFailLayout.setLayoutParams(params);
						}
					}, 3000);
				}
			}
			break;
		// Opens a dialog that uses the illustration layout with a transparent dialog style.
		case R.id.iv_question_mark:
			new HealthRecordIllustrationDialog(context,
					R.style.CustomTransparentDialog,
					R.layout.widget_copd_health_record_illustration_view).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only the health records; the flags are not reset here, so the layout switch
		// depends on whatever state the sport-history slot holds.
		requestHealthRecords();
	}

	// 评定运动
	public void onEventMainThread(AppraiseSportModel appraiseSportModel) {
		// A successful appraisal reloads only the sport-history list; the charts and tallies are
		// left unchanged.
		if (appraiseSportModel.isSuccess) {
			requestMonthData();
		}

	}

	public void onEventMainThread(HealthRecordModel dayRecord) {
		if (dayRecord.type == 1) {
			// Health-record replies fill slot 0 of both flag arrays, mirroring slot 1 in the
			// sport-history handler.
			responseReceived[0] = true;
			if (dayRecord.isSuccess && dayRecord.code == 0) {

				responseSuccess[0] = true;
				if (responseReceived[0] && responseReceived[1]) {
					if (responseSuccess[0] && responseSuccess[1]) {
						loadFailLayout.setVisibility(View.GONE);
						dataLayout.setVisibility(View.VISIBLE);
						pullRefreshScrollView.onRefreshComplete(true);
					} else {
						loadFailLayout.setVisibility(View.VISIBLE);
						dataLayout.setVisibility(View.GONE);
						pullRefreshScrollView.onRefreshComplete(false);
					}
				}
				// The model is stored before the chart steps because fillRecordValues and
				// configureCharts read healthRecordModel rather than the parameter.
				healthRecordModel = dayRecord;
				// Order: blank arrays first, then one value per record oldest first, then axes
				// sized from the month's maxima, then push the arrays and redraw.
				resetChartData();
				fillRecordValues();
				configureCharts();
				refreshCharts();
				List<HealthRecord> list = dayRecord.askAnswers;
				int otherCount = 0;
				int coughCount = 0;
				int breathDifficultCount = 0;
				int breathHardCount = 0;
				int chestPainAltCount = 0;
				int attackTimeCount = 0;
				int limbEdemaCount = 0;
				int attackCount = 0;
				int medicineCount = 0;
				// Walks askAnswers from the last entry to the first; the code treats the last
				// entry as the earliest day, which is also how the date range below is built.
				for (int i = 0; i < list.size(); i++) {
					int index = list.size() - i - 1;
					attackCount += list.get(index).getAttacktime();
					medicineCount += list.get(index).getUsemedicine();
					String symptomRecord = dayRecord.askAnswers.get(index)
							.getSymptomrecord();
					if (!TextUtils.isEmpty(symptomRecord)) {
						// Symptoms here are comma separated. For example, with the entry "A,B,X",
						// where A equals symptomNames[0], B equals symptomNames[1] and X matches
						// nothing, coughCount and breathDifficultCount each rise by 1,
						// symptomCount becomes 2, and otherCount gains 3 - 2 = 1.
						String[] symptomSplits = symptomRecord.split(",");
						if (symptomSplits != null) {
							int symptomCount = 0;
							for (int m = 0; m < symptomNames.length; m++) {
								for (int j = 0; j < symptomSplits.length; j++) {
									String splitName = symptomSplits[j];
									// An empty segment is skipped but still counts in
									// symptomSplits.length, so it also adds one to otherCount.
									if (!TextUtils.isEmpty(splitName)) {
										if (splitName.equals(symptomNames[m])) {
											switch (m) {
											case 0: {
												coughCount++;
												break;
											}
											case 1: {
												breathDifficultCount++;
												break;
											}
											case 2: {
												breathHardCount++;
												break;
											}
											case 3: {
												attackTimeCount++;
												break;
											}
											case 4: {
												chestPainAltCount++;
												break;
											}
											case 5: {
												limbEdemaCount++;
												break;
											}
											case 6: {
												otherCount++;
												break;
											}
											default:
												break;
											}
											symptomCount++;
										}
									}
								}
							}
							// symptomCount is the number of matched names in this record; each
							// symptom that matches none of them adds one to otherCount.
							otherCount += symptomSplits.length - symptomCount;
						}
					}
				}
				// Each label pairs a fixed prefix with a counter chosen by position in
				// symptomNames, not by the counter's variable name.
				otherText.setText("夜间阵发性气促" + attackTimeCount + "次");
				coughText.setText("心绞痛" + coughCount + "次");
				breathHardText.setText("气促" + breathHardCount + "次");
				coughPhlegmText.setText("呼吸困难" + breathDifficultCount + "次");
				medicineText.setText("服用药物" + medicineCount + "次");
				chestPainAltText.setText("端坐呼吸" + chestPainAltCount + "次");
				attackTimeText.setText(getString(R.string.month_attack_time, attackCount));
				limbEdemaText.setText("双下肢水肿" + limbEdemaCount + "次");
				chestPainText.setText("其他" + otherCount + "次");
				// These reads need at least one entry in askAnswers; the range shows the last
				// entry's date, then the first entry's date.
				dateRangeText.setText(dayRecord.askAnswers
						.get(dayRecord.askAnswers.size() - 1).getDate()
						+ "～"
						+ dayRecord.askAnswers.get(0).getDate());
				previousDate = dayRecord.askAnswers
						.get(dayRecord.askAnswers.size() - 1).getDate();
				// Milliseconds at local midnight of the earliest record; subtracting 86400000,
				// which is 24 hours, below gives the previous calendar day for previousDate.
				firstRecordMillis = parseDateMillis(dayRecord.askAnswers.get(
						dayRecord.askAnswers.size() - 1).getDate());
				lastRecordMillis = parseDateMillis(dayRecord.askAnswers.get(0)
						.getDate());
				// 最早记录的前一天作为上一页的起始日期
				previousDate = formatDate((firstRecordMillis - 86400000));
			} else {
				if (responseReceived[0] && responseReceived[1]) {
					loadFailLayout.setVisibility(View.VISIBLE);
					dataLayout.setVisibility(View.GONE);
					pullRefreshScrollView.onRefreshComplete(false);
				}
			}
		}

	}

	/**
	 * Pushes the latest data arrays and day labels into each chart, then invalidate asks each
	 * chart to redraw.
	 */
	public void refreshCharts() {
		heartRateChart.setMmrcDatas(heartRateValues);
		heartRateChart.setDays(dayLabels);
		heartRateChart.invalidate();
		heatChart.setMmrcDatas(heatValues);
		heatChart.setDays(dayLabels);
		heatChart.invalidate();
		stepsChart.setMmrcDatas(stepValues);
		stepsChart.setDays(dayLabels);
		stepsChart.invalidate();
		distanceChart.setMmrcDatas(distanceValues);
		distanceChart.setDays(dayLabels);
		distanceChart.invalidate();
	}

	/**
	 * Resets fixed settings on all four charts, then lets the update*Axis methods replace the axis
	 * labels and counts when the month has positive values; the values 999 and 900 only remain
	 * when every value is zero.
	 */
	public void configureCharts() {
		int rad = FeeDoctorApplication.dpToPx(2);
		int textSize = (int) this.getResources().getDimension(
				R.dimen.base10dp);
		/** 心率图 **/
		heartRateChart.setDays(dayLabels);
		heartRateChart.setBaseCount(0);
		heartRateChart.setTotalCount(200);
		heartRateChart.setData(heartRateAxis);
		heartRateChart.setTextSize(textSize);
		heartRateChart.setRad(rad);
		heartRateChart.setLable_morning(getString(R.string.heartRate) + labelSeparator);

		heatChart.setDays(dayLabels);
		heatChart.setBaseCount(0);
		heatChart.setTotalCount(999);
		heatChart.setTextSize(textSize);
		heatChart.setRad(rad);
		heatChart.setData(heatAxis);
		updateHeatAxis(healthRecordModel);
		heatChart.setLable_morning(getString(R.string.heatQuality) + labelSeparator);

		stepsChart.setDays(dayLabels);
		stepsChart.setBaseCount(0);
		stepsChart.setTotalCount(900);
		// The steps chart starts with the heart-rate labels, and they stay only if no record has a
		// positive step count.
		stepsChart.setData(heartRateAxis);
		stepsChart.setTextSize(textSize);
		updateStepsAxis(healthRecordModel);
		stepsChart.setRad(rad);
		stepsChart.setLable_morning(getString(R.string.step_num) + labelSeparator);

		distanceChart.setDays(dayLabels);
		distanceChart.setBaseCount(0);
		distanceChart.setTotalCount(900);
		distanceChart.setData(distanceAxis);
		distanceChart.setTextSize(textSize);
		updateDistanceAxis(healthRecordModel);
		distanceChart.setRad(rad);
		distanceChart.setLable_morning(getString(R.string.movedistance) + labelSeparator);
	}

	// 按最大值的首位数字向上取整，生成 5 个坐标刻度
	private void updateHeatAxis(HealthRecordModel dayRecord) {
		// Example: a month maximum of 347 has 3 digits and leading digit 3, so the top becomes 4 ×
		// 10² = 400, the step becomes (int)(400/5) = 80, and the labels are 400, 320, 240, 160, 80
		// (top first). The base count is 80 and the total count is 400 − 80 = 320. A maximum of
		// zero or less leaves the defaults from configureCharts in place.
		int maxHeat = 0;
		int currentMax = 0;
		for (HealthRecord healthRecord : dayRecord.askAnswers) {
			int sportHeat = healthRecord.getSportheat();
			// currentMax only ever rises, so maxHeat ends up equal to the largest sportheat in the
			// month.
			if (currentMax <= sportHeat) {
				currentMax = sportHeat;
			}
			maxHeat = maxHeat < currentMax ? currentMax : maxHeat;
		}
		int maxValue = maxHeat;
		if (maxValue > 0) {
			String maxStrValue = String.valueOf(maxValue);
			int valueLevel = maxStrValue.length();
			int headNum = Integer.parseInt(maxStrValue.substring(0, 1));
			if (valueLevel > 0) {
				headNum = headNum + 1;
				double xAxisValue = headNum * Math.pow(10, valueLevel - 1);
				heatAxis = new String[5];
				// Labels are filled from the end, so index 0 holds the top value and the last
				// index holds the smallest step. A small maximum such as 3 gives a top of 4 and a
				// step of (int)(4/5) = 0, so every label is "0".
				for (int i = 0; i < heatAxis.length; i++) {
					heatAxis[heatAxis.length - i - 1] = String
							.valueOf((int) (xAxisValue / heatAxis.length)
									* (i + 1));
				}
				int baseCount = Integer.parseInt(heatAxis[heatAxis.length - 1]);
				heatChart.setData(heatAxis);
				heatChart.setBaseCount(Integer.parseInt(heatAxis[heatAxis.length - 1]));
				heatChart.setTotalCount((int) xAxisValue - baseCount);
			}
		}

	}

	/**
	 * Same leading-digit rounding as updateHeatAxis, but it uses the maxSteps field. Example:
	 * 12345 steps gives a top of 2 × 10⁴ = 20000, a step of 4000, labels 20000 down to 4000, a
	 * base count of 4000 and a total count of 16000.
	 */
	private void updateStepsAxis(HealthRecordModel dayRecord) {
		int largestSteps = 0;
		for (HealthRecord healthRecord : dayRecord.askAnswers) {
			int curSportSteps = healthRecord.getSportsteps();
			largestSteps = (largestSteps > curSportSteps) ? largestSteps
					: curSportSteps;
			maxSteps = (maxSteps < largestSteps ? largestSteps
					: maxSteps);
		}
		int maxValue = maxSteps;
		if (maxValue > 0) {
			String maxStrValue = String.valueOf(maxValue);
			int valueLevel = maxStrValue.length();
			int headNum = Integer.parseInt(maxStrValue.substring(0, 1));
			if (valueLevel > 0) {
				headNum = headNum + 1;
				double xAxisValue = headNum * Math.pow(10, valueLevel - 1);
				stepsAxis = new String[5];
				for (int i = 0; i < stepsAxis.length; i++) {
					stepsAxis[stepsAxis.length - i - 1] = String
							.valueOf((int) (xAxisValue / stepsAxis.length)
									* (i + 1));
				}
				int baseCount = Integer.parseInt(stepsAxis[stepsAxis.length - 1]);
				stepsChart.setData(stepsAxis);
				stepsChart.setBaseCount(baseCount);
				stepsChart.setTotalCount((int) xAxisValue - baseCount);
			}
		}

	}

	/**
	 * Same rounding, applied to sportdistance. Example: a maximum of 850 has leading digit 8,
	 * giving a top of 900, a step of 180, labels 900, 720, 540, 360, 180, a base count of 180 and
	 * a total count of 720.
	 */
	private void updateDistanceAxis(HealthRecordModel dayRecord) {
		int maxDistance = 0;
		int currentMax = 0;
		for (HealthRecord healthRecord : dayRecord.askAnswers) {
			int curSportdistance = healthRecord.getSportdistance();
			if (currentMax <= curSportdistance) {
				currentMax = curSportdistance;
			}
			maxDistance = maxDistance < currentMax ? currentMax : maxDistance;
		}
		int maxValue = maxDistance;
		if (maxValue > 0) {
			String maxStrValue = String.valueOf(maxValue);
			int valueLevel = maxStrValue.length();
			int headNum = Integer.parseInt(maxStrValue.substring(0, 1));
			if (valueLevel > 0) {
				headNum = headNum + 1;
				double xAxisValue = headNum * Math.pow(10, valueLevel - 1);
				distanceAxis = new String[5];
				for (int i = 0; i < distanceAxis.length; i++) {
					distanceAxis[distanceAxis.length - i - 1] = String
							.valueOf((int) (xAxisValue / distanceAxis.length)
									* (i + 1));
				}
				int baseCount = Integer.parseInt(distanceAxis[distanceAxis.length - 1]);
				distanceChart.setData(distanceAxis);
				distanceChart.setBaseCount(baseCount);
				distanceChart.setTotalCount((int) xAxisValue - baseCount);
			}
		}

	}

	/**
	 * Sizes the steps chart from the month's sportheat maximum. Unlike the other three methods, it
	 * passes the full top value as the total count without subtracting the base; for a maximum of
	 * 347, the labels are 400 down to 80, the base count is 80 and the total count is 400.
	 */
	private void updateStepsHeatAxis(HealthRecordModel dayRecord) {
		int maxHeat = 0;
		int currentMax = 0;
		for (HealthRecord healthRecord : dayRecord.askAnswers) {
			int sportHeat = healthRecord.getSportheat();
			if (currentMax <= sportHeat) {
				currentMax = sportHeat;
			}
			maxHeat = maxHeat < currentMax ? currentMax : maxHeat;
		}
		int maxValue = maxHeat;
		if (maxValue > 0) {
			String maxStrValue = String.valueOf(maxValue);
			int valueLevel = maxStrValue.length();
			int headNum = Integer.parseInt(maxStrValue.substring(0, 1));
			if (valueLevel > 0) {
				headNum = headNum + 1;
				double xAxisValue = headNum * Math.pow(10, valueLevel - 1);
				stepsHeatLabels = new String[5];
				for (int i = 0; i < stepsHeatLabels.length; i++) {
					stepsHeatLabels[stepsHeatLabels.length - i - 1] = String
							.valueOf((int) (xAxisValue
									/ stepsHeatLabels.length) * (i + 1));
				}
				stepsChart.setData(stepsHeatLabels);
				stepsChart.setBaseCount(Integer
						.parseInt(stepsHeatLabels[stepsHeatLabels.length - 1]));
				stepsChart.setTotalCount((int) xAxisValue);
			}
		}

	}

	/**
	 * Rebinds the arrays built by populateRecords: step targets on the steps chart, oxygen-cure
	 * names on the heat chart with a fixed 0 to 24 range, and Borg results on the distance chart,
	 * which keeps its previous labels when borgScales is null.
	 */
	private void bindChartData() {
		stepsChart.setDays(dayLabels);
		stepsChart.setMmrcDatas(exerciseAims);
		stepsChart.setDays(dayLabels);
		stepsChart.setMmrcDatas(exerciseAims);
		heatChart.setDays(dayLabels);
		heatChart.setMmrcDatas(oxygenCureNames);
		heatChart.setTotalCount(24);
		heatChart.setBaseCount(0);

		distanceChart.setDays(dayLabels);
		distanceChart.setMmrcDatas(borgResults);
		if (borgScales != null) {
			distanceChart.setData(borgScales);
		}
		heartRateChart.setDays(dayLabels);
		heartRateChart.setMmrcDatas(heartRateValues);
	}

	/**
	 * Does nothing for an empty month, so the 30 blank slots from resetChartData stay. Otherwise
	 * each array gets one slot per record in reverse list order, so slot 0 is the earliest day.
	 */
	public void fillRecordValues() {
		if (healthRecordModel.askAnswers.size() > 0) {
			List<HealthRecord> healthRecords = healthRecordModel.askAnswers;
			dayLabels = new String[healthRecords.size()];
			heartRateValues = new String[healthRecords.size()];
			heatValues = new String[healthRecords.size()];
			stepValues = new String[healthRecords.size()];
			distanceValues = new String[healthRecords.size()];
			for (int j = 0; j < healthRecords.size(); j++) {
				HealthRecord healthRecord = healthRecords.get(healthRecords.size() - j - 1);
				int index = healthRecords.size() - j - 1;
				int heartrate = healthRecords.get(index).getHeartrate();
				// A heart rate of zero or less is shown as "0"; heat, steps and distance are
				// written as they are.
				heartRateValues[j] = heartrate > 0 ? String.valueOf(heartrate)
						: "0";
				heatValues[j] = String.valueOf(healthRecord.getSportheat());
				stepValues[j] = String.valueOf(healthRecord.getSportsteps());
				// Takes the third dash-separated part of a yyyy-MM-dd date, which is the day of
				// the month.
				dayLabels[j] = healthRecords.get(index).getDate().split("-")[2];
				distanceValues[j] = String.valueOf(healthRecord
						.getSportdistance());
			}
		}
	}

	/**
	 * Builds a wider set of per-day arrays and a second set of symptom tallies from
	 * healthRecordModel, then resizes the axes and redraws all four charts; it requires
	 * healthRecordModel to be set.
	 */
	private void populateRecords() {
		if (healthRecordModel.askAnswers.size() > 0) {
			List<HealthRecord> list = healthRecordModel.askAnswers;
			borgScales = healthRecordModel.brogArr;
			exerciseAims = new String[list.size()];
			exerciseAmounts = new int[list.size()];
			int[] upperValues = new int[list.size()];
			int[] lowerValues = new int[list.size()];
			int[] dayNumbers = new int[list.size()];
			String[] dates = new String[list.size()];
			recordCounts = new int[list.size()];
			oxygenCureNames = new String[list.size()];
			oxygenCureValues = new int[list.size()];
			borgResults = new String[list.size()];
			bloodOxygenValues = new String[list.size()];
			heartRateValues = new String[list.size()];
			pefUpperLine = new int[list.size()];
			pefLowerLine = new int[list.size()];
			aberranceLevels = new double[list.size()];
			borgResults = new String[list.size()];
			dayLabels = new String[list.size()];

			int otherCount = 0;
			int coughCount = 0;
			int breathDifficultCount = 0;
			int breathHardCount = 0;
			int chestPainAltCount = 0;
			int attackTimeCount = 0;
			int attackCount = 0;
			int medicineCount = 0;
			for (int i = 0; i < list.size(); i++) {
				int index = list.size() - i - 1;
				attackCount += list.get(index).getAttacktime();
				medicineCount += list.get(index).getUsemedicine();
				System.out.println("list.size():" + list.size());
				exerciseAmounts[i] = list.get(index).getExerciseamount();
				exerciseAims[i] = String.valueOf(list.get(index)
						.getExerciseaim());
				borgResults[i] = list.get(index).getBorgtestresult();

				// Oxygen cure is split on "/": the first part is stored as a name and the second
				// as an int, and each is kept only if CommonUtils reports it numeric.
				String cureDetial = list.get(index).getOxygencure();
				if (!TextUtils.isEmpty(cureDetial)) {
					String[] morningCureDetail = cureDetial.split("/");
					if (CommonUtils.StringUtils.isNumeric(morningCureDetail[0])) {
						oxygenCureNames[i] = morningCureDetail[0];
					}
					if (CommonUtils.StringUtils.isNumeric(morningCureDetail[1])) {
						oxygenCureValues[i] = Integer
								.parseInt(morningCureDetail[1]);
					}
				}
				int bloodOxygen = list.get(index).getBloodoxygen();
				bloodOxygenValues[i] = bloodOxygen > 0 ? String
						.valueOf(bloodOxygen) : "0";
				int heartRate = list.get(index).getHeartrate();
				heartRateValues[i] = heartRate > 0 ? String.valueOf(heartRate)
						: "0";
				aberranceLevels[i] = list.get(index).getAberrancelevel() == null ? 0
						: list.get(index).getAberrancelevel();
				// Integer division happens first: a pefstandard of 455 gives 45 × 8 = 360 for the
				// upper line and 45 × 6 = 270 for the lower line.
				pefUpperLine[i] = ((list.get(index).getPefstandard() / 10) * 8);
				pefLowerLine[i] = ((list.get(index).getPefstandard() / 10) * 6);
				// Month and day parts of the date, joined as MM-dd.
				dates[i] = list.get(index).getDate().split("-")[1] + "-"
						+ list.get(index).getDate().split("-")[2];

				aberranceLevels[i] = list.get(index).getAberrancelevel() == null ? 0
						: list.get(index).getAberrancelevel();
				upperValues[i] = ((list.get(index).getPefstandard() / 10) * 8);
				lowerValues[i] = ((list.get(index).getPefstandard() / 10) * 6);
				dayNumbers[i] = Integer.parseInt(list.get(index)
						.getDate().split("-")[2]);
				dayLabels[i] = list.get(index).getDate().split("-")[2];
				String symptomRecord = healthRecordModel.askAnswers.get(index)
						.getSymptomrecord();
				if (!TextUtils.isEmpty(symptomRecord)) {

					// This variant splits symptoms on "/" rather than ",". A match at index 5 adds
					// to otherCount, and a match at index 6 adds only to symptomCount.
					String[] symptomSplits = symptomRecord.split("/");

					if (symptomSplits != null) {
						int symptomCount = 0;
						for (int m = 0; m < symptomNames.length; m++) {
							for (int j = 0; j < symptomSplits.length; j++) {
								String splitName = symptomSplits[j];
								if (!TextUtils.isEmpty(splitName)) {
									if (splitName.equals(symptomNames[m])) {
										switch (m) {
										case 0: {
											coughCount++;
											break;
										}
										case 1: {
											breathDifficultCount++;
											break;
										}
										case 2: {
											breathHardCount++;
											break;
										}
										case 3: {
											attackTimeCount++;
											break;
										}
										case 4: {
											chestPainAltCount++;
											break;
										}
										case 5: {
											otherCount++;
											break;
										}
										default:
											break;
										}
										symptomCount++;
									}
								}
							}
						}
						otherCount += symptomSplits.length - symptomCount;
					}

				}

			}
			// These labels use different prefixes and string resources from the health-record
			// handler, and they are written to the same TextViews.
			otherText.setText("其他" + otherCount + "次");
			coughText.setText("咳嗽" + coughCount + "次");
			breathHardText.setText("呼吸困难" + breathHardCount + "次");
			coughPhlegmText.setText(getString(R.string.month_cough_phlegm,
					breathDifficultCount));
			medicineText.setText("服用药物" + medicineCount + "次");
			attackTimeText.setText(getString(R.string.month_attack_time, attackCount));
			dateRangeText.setText(list.get(list.size() - 1).getDate() + "～"
					+ list.get(0).getDate());
			previousDate = list.get(list.size() - 1).getDate();
			firstRecordMillis = parseDateMillis(list.get(list.size() - 1)
					.getDate());
			lastRecordMillis = parseDateMillis(list.get(0).getDate());
			// Same paging cursor as in the health-record handler: the day before the earliest
			// record.
			previousDate = formatDate((firstRecordMillis - 86400000));

			// The three axis methods run in order; updateStepsHeatAxis runs last, so its labels
			// and counts are the ones the steps chart keeps when the month has positive heat.
			updateStepsAxis(healthRecordModel);
			updateDistanceAxis(healthRecordModel);
			updateStepsHeatAxis(healthRecordModel);
			bindChartData();
			stepsChart.invalidate();
			distanceChart.invalidate();
			heatChart.invalidate();
			heartRateChart.invalidate();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the activity as context before calling super; every later use of context depends
		// on this having run.
		this.context = activity;
		super.onAttach(activity);
	}

	/**
	 * Sends startDate, record type 1 and the current user id; the reply arrives in the
	 * HealthRecordModel handler, which acts only when its type is 1.
	 */
	private void requestHealthRecords() {
		requesting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("healthrecordtype", 1);
		params.put("usercode", UserSession.getUserId());
		healthRequest = new HealthRecordProvider(context, 1)
				.createRequest(params);
		healthRequest.execute();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the requesting flag when the fragment stops; replies can still arrive until
		// onDestroy unregisters from EventBus.
		requesting = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events stop reaching this fragment after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * @param dateText
	 *            yyyy-MM-dd format string to date
	 */
	public Long parseDateMillis(String dateText) {
		// A ParseException leaves 0, so text that does not parse is read as the epoch; a fresh
		// formatter parses in the default time zone, which gives local midnight.
		long millis = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(dateText);
			millis = date.getTime();
		} catch (ParseException e) {
		}
		return millis;
	}

	public String formatDate(Long millis) {
		// Formats with the shared yyyy-MM-dd formatter, the same pattern parseDateMillis reads, so
		// a value can be parsed back.
		return dateFormat.format(new Date(millis));
	}
}

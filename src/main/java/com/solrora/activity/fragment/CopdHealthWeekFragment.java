/*
 * Shows one seven-day window of a user's health and exercise records as line charts, check grids
 * and an exercise-history list, and lets the user move that window a week back or forward. Each
 * load sends two requests together: health records through HealthRecordProvider and exercise
 * history through SportHistoryRequest. Their replies come back as EventBus events to the
 * onEventMainThread handlers. The shared loadedFlags and successFlags pairs let whichever reply
 * arrives second choose between the content view and the load-failure view. The health-record
 * reply rebuilds the week arrays, axis scales and symptom and medicine grids, then pushes them
 * into the chart views.
 */
package com.solrora.activity.fragment;

import android.annotation.SuppressLint;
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
import com.solrora.view.HealthWeekRecordMMRCLineChart;
import com.solrora.view.RecordChart;
import com.solrora.widget.HealthRecordIllustrationDialog;
import com.solrora.widget.LinearLayoutForListView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the three onEventMainThread
 * overloads only receive events between those two calls.
 */
public class CopdHealthWeekFragment extends Fragment implements OnClickListener {

	/**
	 * One label per day of the shown week, the day of month plus a day suffix, with index 0 as the
	 * first day; every chart uses it as its x axis.
	 */
	private String[] dayLabels = new String[7];
	private String[] tempLabels1;
	private String[] tempLabels2;
	private String[] tempLabels3;
	/**
	 * Month from 1 to 12 for each of the seven days, taken from Calendar.MONTH plus one because
	 * that field counts from zero; passed to the line charts with setMonths.
	 */
	private int[] months = new int[7];
	/**
	 * Per-day values drawn by heartRateChart; fillRecordArrays overwrites them from the
	 * health-record reply.
	 */
	private String[] heartRateValues = new String[7];
	/**
	 * Axis labels are listed from top to bottom, largest first; this scale stays fixed and matches
	 * the base 0 and total 200 set on heartRateChart.
	 */
	private String[] heartRateScale = new String[] {"200", "150", "100", "50", "0"};
	private String[] stepValues = new String[7];
	/**
	 * Initial step axis; buildStepScale replaces it with a five-entry scale once the week has a
	 * step count above zero.
	 */
	private String[] stepScale = new String[] {"999", "850", "700", "550", "400", "250", "100"};
	private String[] distanceValues = new String[7]; 
	private String[] distanceScale = new String[] {"999", "850", "700", "550", "400", "250", "100"};
	private String[] heatValues = new String[7]; 
	/**
	 * Initial heat axis; buildHeatScale replaces it in the same way when any day's heat is above
	 * zero.
	 */
	private String[] heatScale = new String[] { "400", "350", "300", "250", "200", "150", "100", "50", "0" };
	
	/**
	 * Text shown for each day in the attack row of attackChart: the formatted attack count, or the
	 * none string.
	 */
	String[] attackTimeTexts;
	
	/**
	 * Row titles for symptomChart. The embedded \r\n only break a label across lines, and
	 * fillRecordArrays strips them before matching. The last entry is the row used for symptoms
	 * that match no other name.
	 */
	String[] symptomNames = { "心绞痛", "呼吸\r\n困难", "气促", "夜间\r\n阵发\r\n性气促", "端坐\r\n呼吸", "双下肢\r\n水肿", "其他" };
	/**
	 * Set in onAttach from the host activity, which runs before onCreate, so requests,
	 * connectivity checks and dialogs can all use it.
	 */
	private Context context;
	
	boolean isActive = true;

	private SimpleDateFormat dateFormat;

	private RecordChart symptomChart;
	private RecordChart attackChart;
	private HealthWeekRecordMMRCLineChart peakChart;
	private HealthWeekRecordMMRCLineChart distanceChart;
	private HealthWeekRecordMMRCLineChart heatChart;
	private HealthWeekRecordMMRCLineChart heartRateChart;
	
	/**
	 * Two rows by seven days for attackChart; fillRecordArrays sets row 0 for a day whose medicine
	 * use is at least 1.
	 */
	private boolean[][] medicineGrid;
	private RelativeLayout loadFailLayout;
	private TextView clickAgainText;
	private TextView tipTitleText;
	public List<Medicine> medicines;
	private AcuteMedicineModel acuteMedicineModel;
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private LinearLayout healthWeekRecordLayout;
	private LinearLayout drugRecordLayout;
	private LinearLayout peakRecordLayout;
	public static final int REQUEST_TYPE = 1;
	private LinearLayout oxygenTherapyLayout;
	private LinearLayout breathDifficultLayout;
	private LinearLayout heartRateLayout;
	private LinearLayoutForListView sportHistoryListView;
	private SportHistoryRequest sportHistoryRequest;
	private SportHistoryAdapter sportHistoryAdapter;
	private PullToRefreshScrollView refreshScrollView;
	private LinearLayout contentLayout;
	private ImageView questionMarkIcon;
	/**
	 * Last day of the shown week in yyyy-MM-dd, sent as the date of both requests; onCreate and
	 * the arrow clicks keep it in step with weekStartMillis.
	 */
	private String startDateString;
	/**
	 * Millisecond time of the first day of the shown week. The week ends 518400000 ms (six days)
	 * later, and both the range label and the request date are derived from that end.
	 */
	private Long weekStartMillis;
	HealthRecordModel healthRecordModel;
	private TextView dateRangeText;
	private Request request;
	/** 提示内容text */
	private TextView tipContentText;
	private ProgressDialog progressDialog;
	/**
	 * Full-width colon appended to each line-chart label.
	 */
	private final String colonSuffix = "：";
	/**
	 * Symptom rows by seven days; fillRecordArrays reallocates it with one row per entry of
	 * symptomNames.
	 */
	private boolean[][] symptomGrid;
	/**
	 * Index 0 tracks the health-record reply and index 1 the sport-history reply. loadedFlags
	 * means a reply has arrived and successFlags means it was usable. Content is shown only when
	 * all four are true.
	 */
	private boolean[] loadedFlags = new boolean[2];
	private boolean[] successFlags = new boolean[2];
	private UseMedicineAdapter symptomAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		calendar = Calendar.getInstance();
		// Starts the window six days before now so that the shown week ends today; for example,
		// noon on the 20th gives a start at noon on the 14th.
		weekStartMillis = System.currentTimeMillis() - 518400000L;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Adding the six days back gives today's date, the last day of the window.
		startDateString = dateFormat.format(new Date(weekStartMillis + 518400000L));
		
		progressDialog = ProgressDialog.createDialog(getActivity());
		sportHistoryAdapter = new SportHistoryAdapter(context);
	}
	
	private Calendar calendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(context, R.layout.frg_copd_health_week, null);
		refreshScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pull_scroll_view);
		
		// Builds the x-axis label for day i by stepping whole days of 86400000 ms from the window
		// start.
		for (int i = 0; i < 7; i++) {
			calendar.setTime(new Date(weekStartMillis + i * 24L * 60L * 60L * 1000L));
			int day = calendar.get(Calendar.DATE);
			int month = calendar.get(Calendar.MONTH);
			months[i] = month+1;
			dayLabels[i] = String.valueOf(day)+"日";
		}
		
		sportHistoryListView = (LinearLayoutForListView) v.findViewById(R.id.sportHistoryListView);
		leftButton = (RelativeLayout) v.findViewById(R.id.left);
		rightButton = (RelativeLayout) v.findViewById(R.id.right);
		contentLayout = (LinearLayout) v.findViewById(R.id.ll_data);
		questionMarkIcon = (ImageView) v.findViewById(R.id.iv_question_mark);
		dateRangeText = (TextView) v.findViewById(R.id.tv_data);
		// Range label runs from the window start to six days later, the same date that is held in
		// startDateString.
		dateRangeText.setText(dateFormat.format(new Date(weekStartMillis))+"～"+dateFormat.format(new Date(weekStartMillis + 518400000L)));
		
		
		healthWeekRecordLayout = (LinearLayout) v.findViewById(R.id.ll_health_week_record);
		drugRecordLayout = (LinearLayout)v.findViewById(R.id.ll_health_week_record_drug);
		
		peakRecordLayout = (LinearLayout)v.findViewById(R.id.ll_health_week_record_peak);
		oxygenTherapyLayout = (LinearLayout)v.findViewById(R.id.ll_health_week_record_oxygenTherapy);
		breathDifficultLayout = (LinearLayout)v.findViewById(R.id.ll_health_week_record_breathDiffcult);
		heartRateLayout = (LinearLayout)v.findViewById(R.id.ll_health_week_record_heartRate);
		// Allocates fresh week arrays before the charts below receive them, so each chart starts
		// out holding references to this set.
		initWeekArrays();
		symptomChart = new RecordChart(getActivity());
		int textSize = (int) (getResources().getDimension(R.dimen.base10dp));		
		symptomChart.setTextSize((int) (getResources().getDimension(R.dimen.base10dp)));	
		symptomChart.setBitmapResource(R.drawable.check_health_record);
		symptomChart.setArr(symptomGrid);
		symptomChart.setData(symptomNames);
		symptomChart.setDate_week(dayLabels);
		
		int height = (int) (getResources().getDimension(R.dimen.base260dp));
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		healthWeekRecordLayout.addView(symptomChart, 0, params);
		
		
		
		attackChart = new RecordChart(getActivity());
		attackChart.setTextSize(textSize);
		attackChart.setBitmapResource(R.drawable.check_health_record);
		// Only row 0 of this grid is filled from the data; the per-day attack text is passed
		// separately through setAttackTimeString.
		medicineGrid = new boolean[2][7];
		final String[] attackRowLabels = {"服用\r\n用药", "发作\r\n次数"};
		attackChart.setArr(medicineGrid);
		attackChart.setData(attackRowLabels);
		attackChart.setDate_week(dayLabels);
		attackChart.setIsShowAttack(true);
		attackChart.setAttackTimeString(attackTimeTexts);
		int drugChartHeight =  (int) (getResources().getDimension(R.dimen.base80dp));
		LayoutParams drugParams = new LayoutParams(LayoutParams.MATCH_PARENT, drugChartHeight);
		drugRecordLayout.addView(attackChart, 0, drugParams);
		
		// This chart receives stepValues and stepScale, so it draws daily step counts under the
		// step label.
		peakChart = new HealthWeekRecordMMRCLineChart(getActivity());
		peakChart.setTextSize(textSize);
		
		height = (int) (getResources().getDimension(R.dimen.base236dp));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		peakRecordLayout.addView(peakChart, 0, params);
		peakChart.setDate_week(dayLabels);
		peakChart.setLable_morning(getString(R.string.step_num)+colonSuffix);
		peakChart.setMmrcDatas(stepValues);
		peakChart.setData(stepScale);
		peakChart.invalidate();

		// Receives distanceScale now and distanceValues in updateChartData; it is placed inside
		// the layout held in oxygenTherapyLayout.
		distanceChart = new HealthWeekRecordMMRCLineChart(getActivity());
		distanceChart.setTextSize(textSize);
		int distanceChartHeight = (int) (getResources().getDimension(R.dimen.base275dp));
		
		distanceChart.setLable_morning(getString(R.string.movedistance)+colonSuffix);
		distanceChart.setData(distanceScale);
		distanceChart.setDate_week(dayLabels);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, distanceChartHeight);
		oxygenTherapyLayout.addView(distanceChart, 0, params);
		
		// Heat axis starts at base 0 with a total of 999 until buildHeatScale narrows it.
		heatChart = new HealthWeekRecordMMRCLineChart(getActivity());
		heatChart.setTextSize(textSize);
		heatChart.setData(heatScale);
		heatChart.setDate_week(dayLabels);
		heatChart.setTotalCount(999);
		heatChart.setBaseCount(0);
		int heatChartHeight = (int) (getResources().getDimension(R.dimen.base320dp));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, heatChartHeight);
		breathDifficultLayout.addView(heatChart, 0, params);
		
		// Heart-rate axis is fixed at base 0 and a total of 200, matching heartRateScale.
		heartRateChart = new HealthWeekRecordMMRCLineChart(getActivity());
		int heartRateChartHeight = (int) (getResources().getDimension(R.dimen.base275dp));
		heartRateChart.setTextSize(textSize);
		heartRateChart.setData(heartRateScale);
		heartRateChart.setBaseCount(0);
		heartRateChart.setTotalCount(200);
		heartRateChart.setDate_week(dayLabels);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, heartRateChartHeight);
		heartRateLayout.addView(heartRateChart, 0, params);
		
		loadFailLayout = (RelativeLayout) v.findViewById(R.id.layout_load_fail);
		loadFailLayout.setVisibility(View.GONE);
		clickAgainText = (TextView) v.findViewById(R.id.tv_click_again);
		tipContentText = (TextView) v.findViewById(R.id.tv_tixing_content);
		
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Shows the refresh indicator while the first pair of requests, sent from onViewCreated,
		// is pending; the reply handlers end it with onRefreshComplete.
		refreshScrollView.setRefreshing();
		refreshScrollView.setRefreshing(true);
		
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// An offline pull ends the refresh as failed. After 3000 ms on a main-thread
				// Handler it then hides the content and shows the failure layout at full screen
				// size.
				boolean isNetOpen = ConnectionDetector.isConnected(context);
				if (isNetOpen) {
					// Clears both flag pairs so the next two replies are judged afresh.
					resetLoadedFlags();
					requestHealthRecords();
					requestSportHistory();
				} else {
					refreshScrollView.onRefreshComplete(false);
					Handler delayHandler;
					delayHandler = new Handler();
					Runnable runnable;
					runnable = new Runnable() {
						@Override
						public void run() {
							loadFailLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)ScreenUtils.getScreenWidth(context),
									(int)ScreenUtils.getScreenHeight(context));
							loadFailLayout.setLayoutParams(layoutParams);
						}
					};
					delayHandler.postDelayed(runnable, 3000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		// Checked once at view creation. When offline, the failure layout and a prompt to open the
		// connection appear at once, while onViewCreated still sends both requests.
		boolean isNetOpen = ConnectionDetector.isConnected(context);
		if (!isNetOpen) {
			loadFailLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			tipContentText.setText(context.getString(R.string.str_open_connect));
		}
		
		clickAgainText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry acts only when connected; a tap while offline does nothing.
				boolean isNetOpen = ConnectionDetector.isConnected(context);
				
				if (isNetOpen) {
					resetLoadedFlags();
					requestSportHistory();
					requestHealthRecords();
					loadedFlags[0] = false;
					loadedFlags[1] = false;
					loadFailLayout.setVisibility(View.GONE);
					refreshScrollView.setRefreshing();
					refreshScrollView.setRefreshing(true);
				}
			}
		});
		
		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sends the first pair of requests for the current window; onCreateView has already set
		// every view field the reply handlers touch.
		requestHealthRecords();
		requestSportHistory();
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		questionMarkIcon.setOnClickListener(this);
		
		sportHistoryListView.setAdapter(sportHistoryAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left:{
				// Moves the window back 604800000 ms (seven days), then recomputes the last-day
				// date and the range label from the new start.
				weekStartMillis -= 604800000L;
				startDateString = dateFormat.format(new Date(weekStartMillis + 518400000L));
				
				refreshScrollView.setRefreshing();
				refreshScrollView.setRefreshing(true);
				
				dateRangeText.setText(dateFormat.format(new Date(weekStartMillis))+"～"+dateFormat.format(new Date(weekStartMillis + 518400000L)));
				
				boolean isNetOpen = ConnectionDetector.isConnected(context);
				if (isNetOpen) {
					requestHealthRecords();
					requestSportHistory();
					resetLoadedFlags();
				} else {
					// Same offline handling as the pull-down path, except that contentLayout is
					// not hidden here.
					refreshScrollView.onRefreshComplete(false);
					Handler delayHandler;
					delayHandler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							loadFailLayout.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)ScreenUtils.getScreenWidth(context),
									(int)ScreenUtils.getScreenHeight(context));
							loadFailLayout.setLayoutParams(layoutParams);
						}
					};
					delayHandler.postDelayed(runnable, 3000);
				}
				
				break;
			}
			case R.id.right:{
				
				long now = System.currentTimeMillis();
				
				// Advances only while the next window would start no later than now. From the
				// initial start of now minus six days, start plus seven days is one day ahead of
				// now, so the button does nothing on the current week.
				if (weekStartMillis + 604800000L <= now) {
					weekStartMillis += 604800000L;
					startDateString = dateFormat.format(new Date(weekStartMillis + 518400000L));
					dateRangeText.setText(dateFormat.format(new Date(weekStartMillis))+"～"+dateFormat.format(new Date(weekStartMillis + 518400000L)));
					
					refreshScrollView.setRefreshing();
					refreshScrollView.setRefreshing(true);
					
					boolean isNetOpen = ConnectionDetector.isConnected(context);
					if (isNetOpen) {
						resetLoadedFlags();
						requestHealthRecords();
						requestSportHistory();
					} else {
						refreshScrollView.onRefreshComplete(false);
						Handler delayHandler;
						delayHandler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								loadFailLayout.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)ScreenUtils.getScreenWidth(context),
										(int)ScreenUtils.getScreenHeight(context));
								loadFailLayout.setLayoutParams(layoutParams);
							}
						};
						delayHandler.postDelayed(runnable, 3000);
					}
				}
				break;
			}
			case R.id.iv_question_mark:
				// Opens the explanation dialog for the record charts.
				HealthRecordIllustrationDialog dialog = new HealthRecordIllustrationDialog(context, R.style.CustomTransparentDialog, R.layout.widget_copd_health_record_illustration_view);
				dialog.show();
				break;
		}

	}
	
	/**
	 * Called around each new pair of requests so that each reply handler waits for the other's
	 * fresh reply.
	 */
	public void resetLoadedFlags() {
		loadedFlags[0] = false;
		loadedFlags[1] = false;
		successFlags[0] = false;
		successFlags[1] = false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		requestHealthRecords();
		requestSportHistory();
		resetLoadedFlags();
	}
	
	/**
	 * Largest step count seen by buildStepScale. It is only ever raised and never reset here, so
	 * the step axis keeps the largest top this fragment has reached.
	 */
	private int maxSteps =0;
	/**
	 * Rounds the maximum up to one more than its leading digit, times its power of ten, and splits
	 * that into five labels. A max of 4321 has leading digit 4 and length 4, giving 5 × 1000 =
	 * 5000 and labels 5000 to 1000, with base 1000 and total 4000. A leading 9 gives 10 ×
	 * 10^(len-1), so 9876 becomes 10000.
	 */
	private void buildStepScale(HealthRecordModel healthRecordModel) {
		int max = 0;
		int steps = 0;
		for (HealthRecord healthRecord : healthRecordModel.askAnswers) {
			steps = healthRecord.getSportsteps();
			max = max > steps ? max : steps;
			maxSteps = maxSteps < max ? max : maxSteps;
		}
		
		if (maxSteps > 0) {
			String maxStr = String.valueOf(maxSteps); 
			int maxLen = maxStr.length();
			// Leading digit of the maximum, read from its decimal string.
			int maxInt = Integer.parseInt(maxStr.substring(0, 1));
			
			if (maxLen > 0) {
				maxInt++;
				double scaleValue = maxInt * Math.pow(10, maxLen - 1);
				stepScale = new String[5];
				for (int i = 0; i < stepScale.length; i++) {
					// Fills from the end, so index 4 holds one fifth of the top and index 0 the
					// top. The int cast truncates, so a max of 7 (top 8) gives steps of 1.
					stepScale[stepScale.length-i-1] = String.valueOf((int)(scaleValue/stepScale.length)*(i+1));
				}
				
				// The lowest label becomes the chart base, and the total is the span from that
				// base to the top.
				int baseCount = Integer.parseInt(stepScale[4]);
				peakChart.setData(stepScale);
				peakChart.setBaseCount(baseCount);
				peakChart.setTotalCount((int)scaleValue-baseCount);
			}
		}
	}
	
	/**
	 * Same rounding as buildStepScale, applied to the week's largest distance from a local maximum
	 * recomputed on each call; with no positive distance the axis set before the call stays.
	 */
	private void buildDistanceScale(HealthRecordModel healthRecordModel) {
		int max = 0;
		int distance = 0;
		for (HealthRecord healthRecord : healthRecordModel.askAnswers) {
			distance = healthRecord.getSportdistance();
			max = max > distance ? max : distance;
		}
		
		if (max > 0) {
			String maxStr = String.valueOf(max); 
			int maxLen = maxStr.length();
			int maxInt = Integer.parseInt(maxStr.substring(0, 1));
			
			if (maxLen > 0) {
				maxInt++;
				double scaleValue = maxInt * Math.pow(10, maxLen - 1);
				distanceScale = new String[5];
				for (int i = 0; i < distanceScale.length; i++) {
					distanceScale[distanceScale.length-i-1] = String.valueOf((int)(scaleValue/distanceScale.length)*(i+1));
				}
				
				int baseCount = Integer.parseInt(distanceScale[4]);
				distanceChart.setData(distanceScale);
				distanceChart.setBaseCount(baseCount);
				distanceChart.setTotalCount((int)scaleValue-baseCount);
			}
		}
	}
	
	/**
	 * Same rounding for the heat values. A max of 230 gives 3 × 100 = 300, labels 300, 240, 180,
	 * 120 and 60, a base of 60 and a total of 240.
	 */
	private void buildHeatScale(HealthRecordModel healthRecordModel) {
		int max = 0;
		int heat = 0;
		for (HealthRecord healthRecord : healthRecordModel.askAnswers) {
			heat = healthRecord.getSportheat();
			max = max > heat ? max : heat;
		}
		
		if (max > 0) {
			String maxStr = String.valueOf(max); 
			int maxLen = maxStr.length();
			int maxInt = Integer.parseInt(maxStr.substring(0, 1));
			
			if (maxLen > 0) {
				maxInt++;
				double scaleValue = maxInt * Math.pow(10, maxLen - 1);
				heatScale = new String[5];
				for (int i = 0; i < heatScale.length; i++) {
					heatScale[heatScale.length-i-1] = String.valueOf((int)(scaleValue/heatScale.length)*(i+1));
				}
				
				int baseCount = Integer.parseInt(heatScale[4]);
				heatChart.setData(heatScale);
				heatChart.setBaseCount(Integer.parseInt(heatScale[4]));
				heatChart.setTotalCount((int)scaleValue-baseCount);
			}
		}
	}

	/**
	 * Handles the sport-history reply; only requestType 2 is processed. It records the arrival in
	 * loadedFlags[1], and only once the health-record reply has also arrived does it switch
	 * between content and the failure layout.
	 */
	public void onEventMainThread(SportHistoryRecordModel msg) {
		if (msg.requestType == 2) {
			loadedFlags[1] = true;
			// A failed or nonzero-code reply shows the failure layout only if it arrives second;
			// if it arrives first, the health-record handler makes the choice later.
			if (!msg.isSuccess || msg.code != 0) {
				if (loadedFlags[0] && loadedFlags[1]) {
					refreshScrollView.onRefreshComplete(false);
					contentLayout.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Marks success before the check, so that if this reply arrives second both
				// success flags are read together.
				successFlags[1] = true;
				if (loadedFlags[0] && loadedFlags[1]) {
					if (successFlags[0] && successFlags[1]) {
						loadFailLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						refreshScrollView.onRefreshComplete(true);
					} else {
						loadFailLayout.setVisibility(View.VISIBLE);
						refreshScrollView.onRefreshComplete(false);
						contentLayout.setVisibility(View.GONE);
					}
				}
				
				// Days whose record list is null or empty are collected and removed afterwards,
				// because removing inside the indexed loop would skip the entry that follows each
				// removal.
				List<SportHistoryRecord> emptyDays = new ArrayList<SportHistoryRecord>();
				for (int i = 0; i < msg.sportHistoryRecords.size(); i++) {
					SportHistoryRecord record = msg.sportHistoryRecords.get(i);
					if (record.getRecords() == null || record.getRecords().size() == 0) {
						emptyDays.add(record);
					}
				}
				
				for (SportHistoryRecord record : emptyDays) {
					msg.sportHistoryRecords.remove(record);
				}
				
				// Clears the rows drawn for the previous list before setting the new items and
				// attaching the adapter again.
				sportHistoryListView.removeAllViews();
				sportHistoryAdapter.setItems(msg.sportHistoryRecords);
				sportHistoryListView.setAdapter(sportHistoryAdapter);
			}
		}
	}
	
	public void requestSportHistory() {
		// Passes the window's last date, 7 and the tag 2; the reply handler accepts only
		// requestType 2.
		sportHistoryRequest = new SportHistoryRequest(context, startDateString, 7 ,2);
		sportHistoryRequest.execute();
	}
	
	/**
	 * A successful appraisal event reloads only the exercise list; charts and flags are left as
	 * they are.
	 */
	public void onEventMainThread(AppraiseSportModel msg) {
		if (msg.isSuccess) {
			requestSportHistory();
		}
	}

	/**
	 * Handles the health-record reply with type 2, the value given to HealthRecordProvider in
	 * requestHealthRecords. On success it stores the model first, because refreshCharts and
	 * fillRecordArrays read it through the field.
	 */
	public void onEventMainThread( HealthRecordModel healthRecordModel) {
		if (healthRecordModel.type == 2) {
			loadedFlags[0] = true;
			if (!healthRecordModel.isSuccess || healthRecordModel.code != 0) {
				if (loadedFlags[0] && loadedFlags[1]) {
					loadFailLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					refreshScrollView.onRefreshComplete(false);
				}
			} else {
				this.healthRecordModel = healthRecordModel;
				successFlags[0] = true;
				if (loadedFlags[0] && loadedFlags[1]) {
					if (successFlags[0] && successFlags[1]) {
						loadFailLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						refreshScrollView.onRefreshComplete(true);
					} else {
						loadFailLayout.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);
						refreshScrollView.onRefreshComplete(false);
					}
				}
				// Order matters here. initWeekArrays allocates new arrays, refreshCharts sets the
				// axes, fillRecordArrays fills the new arrays, and updateChartData then hands
				// those new references to the charts, which hold the old ones until then.
				initWeekArrays();
				refreshCharts();
				fillRecordArrays(healthRecordModel.askAnswers);
				updateChartData();
			}
		}
	}

	/**
	 * Resets each line chart's months, day labels, axis and label text for the new week. For
	 * steps, distance and heat, base 0 and total 999 are set first, and the build method overrides
	 * them when the week has a positive maximum; heart rate keeps its fixed 0 to 200 axis.
	 */
	public void refreshCharts() {
		// Two dp converted to pixels, passed to every line chart with setRad.
		int chartLineTopMoveDistance = FeeDoctorApplication.dpToPx(2);
		
		int textSize = (int) (getResources().getDimension(R.dimen.base10dp));
		heatChart.setMonths(months);
		heatChart.setDate_week(dayLabels);
		heatChart.setBaseCount(0);
		heatChart.setTotalCount(999);
		heatChart.setData(heatScale);
		buildHeatScale(healthRecordModel);
		heatChart.setRad(chartLineTopMoveDistance);
		heatChart.setTextSize(textSize);
		heatChart.setLable_morning(getString(R.string.heatQuality)+ colonSuffix);

		heartRateChart.setMonths(months);
		heartRateChart.setBaseCount(0);
		heartRateChart.setTotalCount(200);
		heartRateChart.setData(heartRateScale);
		heartRateChart.setDate_week(dayLabels);
		heartRateChart.setRad(chartLineTopMoveDistance);
		heartRateChart.setLable_morning(getString(R.string.heartRate)+ colonSuffix);
		
		peakChart.setMonths(months);
		peakChart.setData(stepScale);
		peakChart.setDate_week(dayLabels);
		peakChart.setBaseCount(0);
		peakChart.setTotalCount(999);
		buildStepScale(healthRecordModel);
		peakChart.setRad(chartLineTopMoveDistance);
		peakChart.setLable_morning(getString(R.string.step_num)+ colonSuffix);
		
		distanceChart.setMonths(months);
		distanceChart.setDate_week(dayLabels);
		distanceChart
				.setData(distanceScale);
		distanceChart.setBaseCount(0);
		distanceChart.setTotalCount(999);
		distanceChart.setRad(chartLineTopMoveDistance);
		buildDistanceScale(healthRecordModel);
		distanceChart.setLable_morning(getString(R.string.movedistance)+ colonSuffix);
		
		symptomChart.setDate_week(dayLabels);

	}

	/**
	 * Fills the day arrays and grids from the week's records. Records are read in reverse, so with
	 * seven records, record 0 lands at index 6 (the last day) and record 6 at index 0.
	 */
	public void fillRecordArrays(List<HealthRecord> records) {
		for (int i = 0; i < records.size(); i++) {
			HealthRecord record = records.get(records.size() - i - 1);
			heatValues[i] = String.valueOf(record.getSportheat());
			heartRateValues[i] = String.valueOf(record.getHeartrate());
			stepValues[i] = String.valueOf(record.getSportsteps());
			distanceValues[i] = String.valueOf(record.getSportdistance());
		}
		

		// Text for a day without attacks, and the format used when a day has at least one attack.
		String none = getString(R.string.none);
		String attackFormatRes = getString(R.string.attack_time);
		int weekDaySum = 7;
		int itemSum = symptomNames.length;
		// Reallocated with one row per symptom name, so the last row is the catch-all entry.
		symptomGrid = new boolean[itemSum][weekDaySum];
		for (int k = 0; k < weekDaySum; k++) {
			// An empty record list skips this block, leaving the grids false and the attack texts
			// null from initWeekArrays.
			if(!healthRecordModel.askAnswers.isEmpty()){
				String symptomrecord = healthRecordModel.askAnswers.get(k).getSymptomrecord();
				if (!TextUtils.isEmpty(symptomrecord)) {
					// The symptom record is a comma-separated list of names.
					String[] symptoms = symptomrecord.split(",");
					if (symptoms != null) {
						int trueCount = 0;
						for (int i = 0; i < itemSum; i++) {
							for (int j = 0; j < symptoms.length; j++) {
								String symptom = symptoms[j];
								if(TextUtils.isEmpty(symptom)){
									continue;
								}
								// Compares each token against the name with its display line
								// breaks removed.
								if(symptom.equals(symptomNames[i].replace("\r\n", ""))){
									symptomGrid[i][weekDaySum-1-k] = true;
									trueCount++;
								}
							}
						}
						// 有未匹配的症状时标记为“其他”
						if(trueCount < symptoms.length){
							// For example, three tokens of which two match names give a count of
							// 2, which is below 3, so this day's last row is set as well.
							symptomGrid[itemSum-1][weekDaySum-1-k] = true;
						}
					}
				}
				// Row 0 is true for a day whose usemedicine is 1 or more; the column is reversed
				// in the same way as the symptom grid.
				if(healthRecordModel.askAnswers.get(k).getUsemedicine() >=1){
					medicineGrid[0][weekDaySum-1-k] = true;
				}else{
					medicineGrid[0][weekDaySum-1-k] = false;
				}
				int attackTime = healthRecordModel.askAnswers.get(k).getAttacktime();
				// An attack count of 3 fills the attack_time format with 3; zero or a negative
				// count shows the none text.
				attackTimeTexts[weekDaySum-1-k] = attackTime > 0 ? String.format(attackFormatRes, attackTime) : none;
			}

		}
	}

	/**
	 * Replaces the per-day arrays with new ones and recomputes months and day labels from
	 * weekStartMillis, so the labels follow week changes made by the arrows.
	 */
	private void initWeekArrays() {
		months = new int[7];
		heartRateValues = new String[]{"100", "200", "50", "80", "88", "99" , "150"};
		medicineGrid = new boolean[2][7];
		attackTimeTexts = new String[7];
		symptomGrid = new boolean[6][7];
		dayLabels = new String[7];
		stepValues = new String[7];
		distanceValues = new String[7];
		tempLabels3 = new String[7];
		for (int i = 0; i < 7; i++) {
			calendar.setTime(new Date(weekStartMillis + i * 24L * 60L * 60L * 1000L));
			int day = calendar.get(Calendar.DATE);
			int month = calendar.get(Calendar.MONTH);
			months[i] = month+1;
			dayLabels[i] = String.valueOf(day)+"日";
		}
		
	}
	
	/**
	 * Hands the current arrays to the charts and asks the line charts and attackChart to redraw.
	 * It must run after initWeekArrays and fillRecordArrays, because those create and fill the
	 * arrays passed here.
	 */
	private void updateChartData() {
		heartRateChart.setMmrcDatas(heartRateValues);
		heartRateChart.invalidate();
		peakChart.setMmrcDatas(stepValues);
		peakChart.invalidate();
		heatChart.setMmrcDatas(heatValues);
		heatChart.invalidate();
		distanceChart.setMmrcDatas(distanceValues);
		distanceChart.invalidate();
		symptomChart.setArr(symptomGrid);
		symptomChart.setData(symptomNames);
		symptomChart.setDate_week(dayLabels);
		attackChart.setArr(medicineGrid);
		attackChart.setDate_week(dayLabels);
		attackChart.setIsShowAttack(true);
		attackChart.setAttackTimeString(attackTimeTexts);
		attackChart.invalidate();
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before the super call and used as the Context for requests, connectivity checks
		// and dialogs.
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Sends the health-record request for the window's last date, with healthrecordtype 0 and the
	 * signed-in user's id; the provider is built with 2, which the reply handler filters on.
	 */
	private void requestHealthRecords() {
		isActive = true;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("startDate", startDateString);
		param.put("healthrecordtype", 0);
		param.put("usercode", UserSession.getUserId());
		request = new HealthRecordProvider(context, 2).createRequest(param);
		request.execute();
		
	}

	/**
	 * Pairs with the registration in onCreate and is called from onDestroy.
	 */
	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		isActive = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEventBus();
	}
	
	@SuppressLint("SimpleDateFormat")
	public Long parseDate(String dateStr) {
		try {
			SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
			return date_sdf.parse(dateStr).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}
	
	/**
	 * Formats milliseconds with the shared yyyy-MM-dd dateFormat created in onCreate.
	 */
	public String formatDate(Long timeMills) {
		return dateFormat.format(new Date(timeMills));
	}

}

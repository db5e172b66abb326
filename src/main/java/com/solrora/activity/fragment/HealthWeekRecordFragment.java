/*
 * Shows one seven-day window of a patient's health record as three charts: a daily symptom grid, a
 * grid of control and relief medication use, and a line chart of morning and night peak-flow
 * readings with 80% and 60% reference lines. onCreateView allocates the label and data arrays once
 * and hands those same array objects to the chart views. Later updates therefore write into the
 * arrays in place and then invalidate the charts. loadRecords shows a progress dialog and sends a
 * request keyed by the window's last day. onEventMainThread receives the HealthRecordModel,
 * dismisses the dialog and fills the arrays, and the left and right buttons shift the window by
 * seven days and reload.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.service.HealthRecord;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.HealthRecordModel;
import com.solrora.request.Request;
import com.solrora.request.provider.HealthRecordProvider;
import com.solrora.util.DialogUtil;
import com.solrora.view.HealthWeekRecordLineChart;
import com.solrora.view.RecordChart;
import com.solrora.widget.HealthRecordIllustrationDialog;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HealthWeekRecordFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Set in onAttach and used to inflate the layout, build requests and show dialogs, so it is
	 * null until the fragment is attached.
	 */
	private Context mContext = null;
	private Request healthRecordRequest;
	private RelativeLayout left, right;
	private ImageView iv_question_mark;
	private TextView tv_date;
	private UseMedicineAdapter adapter;
	// 图表的数据
	private LinearLayout ll_health_week_record, ll_health_week_record_drug,
			ll_health_week_record_peak;
	/**
	 * Written only by getMaxValue; both keep their last result when either data array is empty.
	 */
	private int maxMorning;
	private int maxNight;
	/**
	 * Seven slots each, with index 0 as the window's first day; the line chart holds these same
	 * arrays, so they are mutated in place and not reassigned after onCreateView.
	 */
	private int[] nightData;
	private int[] morningData;
	private int[] pef60Data;
	private int[] pef80Data;
	/**
	 * A null aberrance level in a record is stored here as 0.
	 */
	private double[] aberrantData;
	/**
	 * The 1-based month of each of the seven days (January is 1), filled from Calendar.MONTH + 1
	 * only when records arrive.
	 */
	private int[] months;
	/**
	 * Epoch milliseconds of the window's first day; it keeps the time of day it had in onCreate,
	 * and each button press moves it by exactly 604,800,000 ms.
	 */
	private Long weekStart;

	/**
	 * The request sends DEFAULT_TYPE - 1, so the record type sent is 0.
	 */
	public static final int DEFAULT_TYPE = 1;
	// 时间格式
	private Calendar calendar;
	private SimpleDateFormat format;
	// 显示日期的数据源
	private String[] date;
	/** 当周最后一天 **/
	private String end_date;

	// 每日症状
	private RecordChart recordChart_symptom;
	/**
	 * 8 rows, one per symptom label, by 7 day columns; recordChart_symptom draws directly from
	 * this array.
	 */
	private boolean[][] symptoms;
	// 用药
	private RecordChart recordChart_drug;
	// chart
	private HealthWeekRecordLineChart peakChlineChart;
	private ProgressDialog progressDialog;
	private String start_date = "0";
	public List<Medicine> ms;
	private AcuteMedicineModel acuteMedicine;
	/**
	 * Row 0 is control medication and row 1 relief medication, with one column per day; shared
	 * with recordChart_drug.
	 */
	private boolean[][] boolean_drug;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		calendar = Calendar.getInstance();
		// weekStart is the start of a seven-day window ending now, not a calendar Monday; e.g. at
		// noon today it is noon six days ago, so the window covers today and the six days before
		// it.
		weekStart = System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000;

		format = new SimpleDateFormat("yyyy-MM-dd");
		// The window's last day, which is today on first creation; loadRecords sends this value.
		end_date = format.format(new Date(weekStart + 6 * 24 * 60 * 60
				* 1000));

		// Created once and reused by every loadRecords call.
		progressDialog = ProgressDialog.createDialog(getActivity());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.frg_health_week_record,
				null);
		left = (RelativeLayout) view.findViewById(R.id.left);
		right = (RelativeLayout) view.findViewById(R.id.right);
		iv_question_mark = (ImageView) view
				.findViewById(R.id.iv_question_mark);

		tv_date = (TextView) view.findViewById(R.id.tv_data);
		tv_date.setText(format.format(new Date(weekStart)) + "～"
				+ format.format(new Date(weekStart + 6 * 24 * 60 * 60 * 1000)));
		// Labels hold only the day of the month, such as "15日"; the month is tracked separately in
		// months.
		date = new String[7];
		for (int i = 0; i < date.length; i++) {
			calendar.setTime(new Date(weekStart + (long) i * 24 * 60 * 60
					* 1000));
			int day = calendar.get(Calendar.DATE);
			date[i] = day + "日";
		}
		// 图表
		ll_health_week_record = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record);
		ll_health_week_record_drug = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record_drug);
		ll_health_week_record_peak = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record_peak);

		int text_size = (int) getResources().getDimension(R.dimen.base10dp);
		// 症状图表
		recordChart_symptom = new RecordChart(getActivity());
		recordChart_symptom.setTextSize((int) getResources().getDimension(
				R.dimen.base10dp));
		recordChart_symptom.setBitmapResource(R.drawable.check_health_record);
		// Passed by reference, so values that onEventMainThread writes here show up on the next
		// redraw.
		symptoms = new boolean[8][7];
		String[] symptomLabels = { "感觉\r\n良好", "喘息", "胸闷", "咳嗽", "气短", "活动\r\n受限",
				"夜间\r\n憋醒", "其他\r\n症状" };
		recordChart_symptom.setArr(symptoms);
		recordChart_symptom.setData(symptomLabels);
		recordChart_symptom.setDate_week(date);
		int symptomChartHeight = (int) getResources().getDimension(R.dimen.base270dp);
		RelativeLayout.LayoutParams symptomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, symptomChartHeight);
		ll_health_week_record.addView(recordChart_symptom, 0, symptomParams);

		// 用药图表
		recordChart_drug = new RecordChart(getActivity());
		recordChart_drug.setTextSize(text_size);
		recordChart_drug.setBitmapResource(R.drawable.check_health_record);

		boolean_drug = new boolean[2][7];
		String[] drugLabels = { "控制\r\n用药", "缓解\r\n用药" };
		recordChart_drug.setArr(boolean_drug);
		recordChart_drug.setData(drugLabels);
		recordChart_drug.setDate_week(date);

		int drugChartHeight = (int) getResources().getDimension(R.dimen.base80dp);
		RelativeLayout.LayoutParams drugParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, drugChartHeight);
		ll_health_week_record_drug.addView(recordChart_drug, 0, drugParams);
		// Sized to match date, so index i of every array refers to the same day.
		months = new int[date.length];
		morningData = new int[7];
		nightData = new int[7];
		pef80Data = new int[7];
		pef60Data = new int[7];
		aberrantData = new double[7];

		peakChlineChart = new HealthWeekRecordLineChart(getActivity());
		peakChlineChart.setTextSize(text_size);

		// Axis labels from top to bottom, 999 down to 100.
		String[] axisLabels = { "999", "850", "700", "550", "400", "250", "100" };
		int rad = FeeDoctorApplication.dpToPx(2);
		peakChlineChart.setData(axisLabels);
		peakChlineChart.setDate_week(date);
		peakChlineChart.setMorning_data(morningData);
		peakChlineChart.setNight_data(nightData);
		peakChlineChart.setPef_60(pef60Data);
		peakChlineChart.setPef_80(pef80Data);
		peakChlineChart.setAberrant(aberrantData);
		peakChlineChart.setRad(rad);
		peakChlineChart.setMonths(months);
		int peakChartHeight = (int) getResources().getDimension(R.dimen.base236dp);
		RelativeLayout.LayoutParams peakParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, peakChartHeight);
		ll_health_week_record_peak.addView(peakChlineChart, 0, peakParams);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first request runs before the click listeners are set and uses the window from
		// onCreate.
		loadRecords();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_question_mark.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:// 按星期进行切换
			// 24*60*60*1000*7 is 604,800,000 and fits in int; end_date is recomputed so the
			// request targets the new last day.
			weekStart = weekStart - 24 * 60 * 60 * 1000 * 7;
			end_date = format.format(new Date(weekStart + 6 * 24 * 60 * 60
					* 1000));
			// On the left button the request starts before the label changes, while the right
			// button updates the label first. Both use the weekStart and end_date already set
			// above.
			loadRecords();
			tv_date.setText(format.format(new Date(weekStart)) + "～"
					+ format.format(new Date(weekStart + 6 * 24 * 60 * 60
							* 1000)));
			break;
		case R.id.right:// 按星期进行切换
			// Moves forward seven days; nothing keeps the window from passing today.
			weekStart = weekStart + 24 * 60 * 60 * 1000 * 7;
			end_date = format.format(new Date(weekStart + 6 * 24 * 60 * 60
					* 1000));

			tv_date.setText(format.format(new Date(weekStart)) + "～"
					+ format.format(new Date(weekStart + 6 * 24 * 60 * 60
							* 1000)));
			loadRecords();
			break;
		case R.id.iv_question_mark:
			new HealthRecordIllustrationDialog(mContext).show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code, including a cancelled result.
		loadRecords();
	}

	/**
	 * EventBus calls this on the main thread for each posted HealthRecordModel. Responses are not
	 * matched to the window that asked for them, so whichever arrives last fills the charts.
	 */
	public void onEventMainThread(HealthRecordModel healthRecordModel) {
		progressDialog.dismiss();
		if (healthRecordModel.isSuccess) {
			// A list longer than 7 is ignored, and the charts keep their previous values.
			if (healthRecordModel.askAnswers.size() <= 7) {
				/** 首先计算时间 **/
				for (int i = 0; i < 7; i++) {
					// Rebuilds the labels and months from weekStart; date is the array all three
					// charts hold, so their x labels change with it.
					calendar.setTime(new Date(weekStart + (long) i * 24 * 60
							* 60 * 1000));
					int day = calendar.get(Calendar.DATE);
					int month = calendar.get(Calendar.MONTH);
					months[i] = month + 1;
					date[i] = day + "日";
				}
				// Records are read newest first: record i goes to column 6 - i, so record 0 is the
				// window's last day and record 6 its first. A flag is true only when its field
				// equals exactly 1.
				for (int i = 0; i < 7; i++) {
					if (healthRecordModel.askAnswers.get(i).getStatewell() == 1) {
						symptoms[0][6 - i] = true;
					} else {
						symptoms[0][6 - i] = false;
					}

					if (healthRecordModel.askAnswers.get(i).getGasp() == 1) {
						symptoms[1][6 - i] = true;
					} else {
						symptoms[1][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getChestdistress() == 1) {
						symptoms[2][6 - i] = true;
					} else {
						symptoms[2][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getCough() == 1) {
						symptoms[3][6 - i] = true;
					} else {
						symptoms[3][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getBreathedicfficult() == 1) {
						symptoms[4][6 - i] = true;
					} else {
						symptoms[4][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getLimitation() == 1) {
						symptoms[5][6 - i] = true;
					} else {
						symptoms[5][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getNightwake() == 1) {
						symptoms[6][6 - i] = true;
					} else {
						symptoms[6][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getOther() == 1) {
						symptoms[7][6 - i] = true;
					} else {
						symptoms[7][6 - i] = false;
					}
					/** 计算药品 **/

					if (healthRecordModel.askAnswers.get(i).getControlmedicine() == 1) {
						boolean_drug[0][6 - i] = true;
					} else {
						boolean_drug[0][6 - i] = false;
					}
					if (healthRecordModel.askAnswers.get(i).getAcutemedicine() == 1) {
						boolean_drug[1][6 - i] = true;
					} else {
						boolean_drug[1][6 - i] = false;
					}

				}
				// The grids redraw from the arrays that were just mutated.
				recordChart_symptom.invalidate();
				recordChart_drug.invalidate();

				List<HealthRecord> resultDatas = healthRecordModel.askAnswers;
				for (int i = 0; i < resultDatas.size(); i++) {
					// This gives the same newest-first reversal; with 7 records, i = 0 reads
					// record 6, the first day.
					int index = resultDatas.size() - i - 1;
					morningData[i] = resultDatas.get(index).getMorning();
					nightData[i] = resultDatas.get(index).getNight();
					aberrantData[i] = (resultDatas.get(index)
							.getAberrancelevel() == null) ? 0 : resultDatas
							.get(index).getAberrancelevel().doubleValue();
					// The division by 10 truncates before scaling: a standard of 455 gives 45, so
					// the 80% line is 360 and the 60% line is 270, not 364 and 273.
					pef80Data[i] = (resultDatas.get(index).getPefstandard() / 10) * 8;
					pef60Data[i] = (resultDatas.get(index).getPefstandard() / 10) * 6;

				}
				peakChlineChart.invalidate();
			}
		} else {
			// On failure the arrays keep the previous window's values.
			DialogUtil.showMessage(mContext, R.string.loading_more_error);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	// 获取患者http记录表信息
	private void loadRecords() {

		// Dismissed only in onEventMainThread, on success or failure.
		progressDialog.show();

		HashMap<String, Object> datas = new HashMap<String, Object>();
		// The startDate key carries end_date, the window's last day, not weekStart.
		datas.put("startDate", end_date);
		datas.put("healthrecordtype", DEFAULT_TYPE - 1);
		datas.put("usercode", UserSession.getUserId());
		System.out.println("User.getUid()" + UserSession.getUserId());
		// A new Request is built on each call, and the field keeps only the latest one.
		healthRecordRequest = new HealthRecordProvider(mContext)
				.createRequest(datas);
		healthRecordRequest.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the bus no longer holds this fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Returns the highest reading across both arrays; for example, a morning peak of 420 and a
	 * night peak of 390 give 420. On a tie the night value is returned, which is equal.
	 */
	public int getMaxValue() {
		// If either array is empty, both loops are skipped and the values from the previous call
		// (0 at first) are compared.
		if (morningData.length > 0 && nightData.length > 0) {
			maxMorning = morningData[0];
			for (int i = 0; i < morningData.length; i++) {
				if (maxMorning < morningData[i]) {
					maxMorning = morningData[i];
				}
			}
			maxNight = nightData[0];
			for (int i = 0; i < nightData.length; i++) {
				if (maxNight < nightData[i]) {
					maxNight = nightData[i];
				}
			}
		}
		return maxMorning > maxNight ? maxMorning : maxNight;
	}
}

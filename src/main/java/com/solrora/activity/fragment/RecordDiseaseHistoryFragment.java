/*
 * Shows one day's history: a child calendar fragment, the day's attacks, morning and night PEF,
 * symptom tags, detection results and medicine use. onViewCreated queries today's date and
 * onDateSelected queries a picked date. Each query's result arrives as a RecordHistoryModel
 * EventBus event whose main-thread handler refills every section. Registration in onCreate is
 * matched by unregistration in onDestroy, which also ends the latest request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.applibs.widget.NoScrollListView;
import com.solrora.R;
import com.solrora.adapter.RecordDiseaseAttackAdapter;
import com.solrora.adapter.RecordDiseaseDetectionAdapter;
import com.solrora.adapter.RecordDiseaseUseMedicineAdapter;
import com.solrora.mode.RecordHistoryModel;
import com.solrora.request.DiseaseQueryRequest;
import com.solrora.util.CommonUtils;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Implements the calendar's date listener so that a picked day reloads the sections below.
 */
public class RecordDiseaseHistoryFragment extends Fragment implements RecordCalendarFragment.CalendarDateSelectedListener {
	
	private Context context;
	private FragmentManager fragmentManager;
	private RecordCalendarFragment calendarFragment;
	private NoScrollListView attackList;
	private LoadingView attackLoadingView;
	private NoScrollListView useMedicineList;
	private TextView noUseMedicineTv;
	private NoScrollListView detectionList;
	private LoadingView detectionLoadingView;
	private TextView pefMorningTv;
	private TextView pefNightTv;
	private FlowLayout symptomLayout;
	private RecordDiseaseAttackAdapter attackAdapter;
	private RecordDiseaseUseMedicineAdapter useMedicineAdapter;
	private RecordDiseaseDetectionAdapter detectionAdapter;
	private TextView noDetectionResultTv;
	private TextView noAttackTipTv;
	private DiseaseQueryRequest historyRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Uses the child manager so the calendar lives inside this fragment; the calendar instance
		// is made once here and attached in each onCreateView.
		fragmentManager = this.getChildFragmentManager();
		calendarFragment = new RecordCalendarFragment();
		// context is already set because onAttach runs before onCreate.
		attackAdapter = new RecordDiseaseAttackAdapter(context);
		useMedicineAdapter = new RecordDiseaseUseMedicineAdapter(context);
		detectionAdapter = new RecordDiseaseDetectionAdapter(context);
	} 

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_record_disease_history, container, false);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Puts the calendar into the calendar_fl container of the newly inflated layout.
		fragmentTransaction.replace(R.id.calendar_fl, calendarFragment);
		fragmentTransaction.commit();
		attackList = (NoScrollListView) rootView.findViewById(R.id.attack_list);
		attackLoadingView = (LoadingView) rootView.findViewById(R.id.attack_loadingView);
		attackList.setAdapter(attackAdapter);
		useMedicineList = (NoScrollListView) rootView.findViewById(R.id.usemedicine_list);
		useMedicineList.setAdapter(useMedicineAdapter);
		noUseMedicineTv = (TextView) rootView.findViewById(R.id.no_use_medicine_tv);
		// The empty-state texts start hidden; the history handler shows the one for each section
		// that has no data.
		noUseMedicineTv.setVisibility(View.GONE);
		noAttackTipTv = (TextView) rootView.findViewById(R.id.no_attack_tip_tv);
		noAttackTipTv.setVisibility(View.GONE);
		detectionLoadingView = (LoadingView) rootView.findViewById(R.id.detection_loadingView);
		detectionList = (NoScrollListView) rootView.findViewById(R.id.detection_list);
		detectionList.setAdapter(detectionAdapter);
		noDetectionResultTv = (TextView) rootView.findViewById(R.id.no_dection_result_tv);
		noDetectionResultTv.setVisibility(View.GONE);
		pefMorningTv = (TextView) rootView.findViewById(R.id.pef_morning_tv);
		pefNightTv = (TextView) rootView.findViewById(R.id.pef_night_tv);
		symptomLayout = (FlowLayout) rootView.findViewById(R.id.add_symptom_ll);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Today's date, formatted by CommonUtils.dateFormat, is loaded first; later dates come
		// from onDateSelected.
		loadHistory(CommonUtils.dateFormat.format(Calendar.getInstance().getTime()));
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (historyRequest != null) {
			historyRequest.logout();
		}
		super.onDestroy();
	}
	@Override
	public void onDateSelected(Calendar calendar) {
		// Shows the attack spinner and empties the attack list before the new query, so the
		// previous day's rows are not shown while loading.
		attackLoadingView.setVisibility(View.VISIBLE);
		attackAdapter.clearItems();
		attackAdapter.notifyDataSetChanged();
		loadHistory(CommonUtils.dateFormat.format(calendar.getTime()));
	}
	
	public void onEventMainThread(RecordHistoryModel dateRecordModel) {
		// 设置急性发作
		attackLoadingView.setVisibility(View.GONE);
		// The list is cleared before refilling, so a null or empty result leaves it empty with its
		// no-data text shown.
		attackAdapter.clearItems();
		if (dateRecordModel.attacks != null && dateRecordModel.attacks.size() > 0) {
			noAttackTipTv.setVisibility(View.GONE);
			attackAdapter.setItems(dateRecordModel.attacks);
		} else {
			noAttackTipTv.setVisibility(View.VISIBLE);
		}
		attackAdapter.notifyDataSetChanged();
		// 早晚PEF
		pefMorningTv.setText(dateRecordModel.morning + "");
		// Values are turned into text by string concatenation and shown as they are.
		pefNightTv.setText(dateRecordModel.night + "");
		
		// 症状记录
		symptomLayout.removeAllViews();
		// Tags are rebuilt from scratch on each event, since the layout was emptied just above.
		float tagTextSize = context.getResources().getDimension(R.dimen.base10dp);
		float placeholderTextSize = context.getResources().getDimension(R.dimen.base8dp);
		int zhengzhuangtextcolor = context.getResources().getColor(R.color.common_light_yellow_color);
		int lianghaotextcolor = context.getResources().getColor(R.color.common_light_green_color);
		// Each symptom becomes a centered tag with line breaks removed and 5-pixel padding. 感觉良好
		// gets the green style and ends the loop, so symptoms after it are not shown, while ones
		// before it stay.
		for (String symptom : dateRecordModel.symptoms) {
			TextView tagView = new TextView(context);
			if (!"感觉良好".equals(symptom)) {
				tagView.setBackgroundResource(R.drawable.record_disease_zhengzhuang);
				tagView.setTextSize(tagTextSize);
				tagView.setPadding(5, 5, 5, 5);// 文字与边框的间距
				tagView.setTextColor(zhengzhuangtextcolor);
				tagView.setText(symptom.replace("\n", ""));
				tagView.setGravity(Gravity.CENTER);
				symptomLayout.addView(tagView);
			} else {
				tagView.setBackgroundResource(R.drawable.record_disease_lianghao);
				tagView.setTextSize(tagTextSize);
				tagView.setPadding(5, 5, 5, 5);
				tagView.setTextColor(lianghaotextcolor);
				tagView.setText(symptom.replace("\n", ""));
				tagView.setGravity(Gravity.CENTER);
				symptomLayout.addView(tagView);
				break;
			}
		}
		// Only an empty list gets the grey placeholder, indented by 20 dp converted to pixels.
		if (dateRecordModel.symptoms.size() <= 0) {
			TextView placeholderView = new TextView(context);
			int paddingLeft = CommonUtils.DensityUtil
					.dpToPx(context, 20.0F);
			placeholderView.setPadding(paddingLeft, 0, 0, 0);
			placeholderView.setTextColor(context.getResources().getColor(R.color.common_light_grey));
			placeholderView.setText("没有症状记录");
			placeholderView.setTextSize(placeholderTextSize);
			symptomLayout.addView(placeholderView);
		}

		// 肺功能检测
		detectionLoadingView.setVisibility(View.GONE);
		// Follows the same clear-then-fill pattern as the attack list.
		detectionAdapter.clearItems();
		if (dateRecordModel.detections != null && dateRecordModel.detections.size() > 0) {
			noDetectionResultTv.setVisibility(View.GONE);
			detectionAdapter.setItems(dateRecordModel.detections);
		} else {
			noDetectionResultTv.setVisibility(View.VISIBLE);
		}
		detectionAdapter.notifyDataSetChanged();
		// 历史用药记录
		if (dateRecordModel.useMedicines != null && dateRecordModel.useMedicines.size() > 0) {
			// Here the list view itself is hidden when empty, and the adapter keeps its previous
			// items without displaying them.
			useMedicineList.setVisibility(View.VISIBLE);
			useMedicineAdapter.setItems(dateRecordModel.useMedicines);
			noUseMedicineTv.setVisibility(View.GONE);
		} else {
			useMedicineList.setVisibility(View.GONE);
			noUseMedicineTv.setVisibility(View.VISIBLE);
		}
		useMedicineAdapter.notifyDataSetChanged();
	}
	
	private void loadHistory(String date) {
		// Each call replaces historyRequest, so onDestroy only logs out the most recent one.
		historyRequest = new DiseaseQueryRequest(context, date);
		historyRequest.execute();
	}

}

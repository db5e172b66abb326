/*
 * Shows one year of assessment scores in eleven custom tables and lets the user step between
 * years. onCreate reads the current year from the calendar and registers with the default
 * EventBus. onViewCreated makes the first request through loadAssessment. The
 * HealthAssessmentModel result is delivered to onEventMainThread, which transposes it into
 * tableRows, and fillTables pushes those rows into the tables. The left and right buttons change
 * currentYear and reload, the right button stops at the calendar's year, and a failed load shows
 * the retry layout, which reloads the year currently shown.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.HealthAssessment;
import com.solrora.mode.HealthAssessmentModel;
import com.solrora.request.EvaluationStatisticsRequest;
import com.solrora.util.DialogUtil;
import com.solrora.view.TableLayout;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * COPD quality-of-life assessment tables for one year.
 */
public class CopdAssessmentFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout layoutLoadFail;
	private TextView tvClickAgain;
	private Context context;

	/**
	 * Read once in onCreate and never advanced, so its year stays the upper limit for the right
	 * button for the whole life of the fragment.
	 */
	private Calendar calendar;
	/**
	 * Holds the year that is shown and requested. It starts at the calendar year, and the left
	 * button has no lower bound.
	 */
	private int currentYear;
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private TextView yearText;
	
	/**
	 * Runs parallel to tableNames: setupTables labels the view at index i with the name at index
	 * i, so both arrays must keep the same order and length (eleven).
	 */
	private final int[] tableIds = { R.id.tl1, R.id.tl2, R.id.tl3, R.id.tl4, R.id.tl5, R.id.tl6,
			R.id.tl7, R.id.tl8, R.id.tl9, R.id.tl10,R.id.tl11};
	private final String[] tableNames = { "\u5fc3\u7ede\u75db\u8c03\u67e5\u91cf\u8868(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u5fc3\u529b\u8870\u7aed\u751f\u6d3b\u8d28\u91cf\u8c03\u67e5\u8868(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u751f\u7406\u673a\u80fd\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30\u2014\u751f\u7406\u804c\u80fd\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u8eaf\u4f53\u75bc\u75db\u8c03\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u4e00\u822c\u5065\u5eb7\u72b6\u51b5\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u7cbe\u529b\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u793e\u4f1a\u529f\u80fd\u60c5\u51b5\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u60c5\u611f\u804c\u80fd\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u7cbe\u795e\u5065\u5eb7\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)",
			"\u751f\u6d3b\u8d28\u91cf\u8bc4\u4f30-\u5065\u5eb7\u53d8\u5316\u8bc4\u4f30(\u5f97\u5206\u8d8a\u9ad8\u8d8a\u597d)"};
	/**
	 * Filled in tableIds order, so fillTables can address a table by its index in tableIds.
	 */
	private List<TableLayout> tableLayouts;
	/**
	 * Holds the latest request only, so loadAssessment and onDestroy can cancel it.
	 */
	private EvaluationStatisticsRequest assessmentRequest;
	/**
	 * Rebuilt by every successful event: one row of twelve monthly scores per assessment kind.
	 */
	private List<String[]> tableRows = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The year is captured here, before any view exists, so onCreateView can show it and
		// onViewCreated can request it.
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view field used later is looked up here, so the listeners in onViewCreated depend
		// on this method having run first.
		View view = inflater.inflate(R.layout.frg_copd_assessment, null);
		layoutLoadFail = (RelativeLayout) view.findViewById(R.id.layout_load_fail);
		tvClickAgain = (TextView) view.findViewById(R.id.tv_click_again);

		leftButton = (RelativeLayout) view.findViewById(R.id.left);
		rightButton = (RelativeLayout) view.findViewById(R.id.right);
		yearText = (TextView) view.findViewById(R.id.tv_data);
		yearText.setText(String.valueOf(currentYear));

		setupTables(view);
		return view;
	}

	/**
	 * Looks up each id and casts it to TableLayout before naming it. An id that is absent from the
	 * layout gives null, and setTableName then fails.
	 */
	private void setupTables(View view) {
		tableLayouts = new ArrayList<TableLayout>();
		for (int i = 0; i < tableIds.length; i++) {
			TableLayout table = (TableLayout) view.findViewById(tableIds[i]);
			table.setTableName(tableNames[i]);
			tableLayouts.add(table);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached only after onCreateView has assigned the views they act on.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		tvClickAgain.setOnClickListener(this);

		loadAssessment(currentYear);
	}

	/**
	 * Each call cancels the previous request before making a new one, so only the latest one is
	 * still live when onDestroy cancels it.
	 */
	private void loadAssessment(int year) {
		if (assessmentRequest != null)
			assessmentRequest.cancel();
		// Uses the context stored in onAttach. The method returns nothing; the data arrives later
		// as a HealthAssessmentModel event.
		assessmentRequest = new EvaluationStatisticsRequest(context, year);
		assessmentRequest.execute();
	}

	/**
	 * Because of the onEventMainThread name, EventBus calls this on the UI thread, so it may touch
	 * views directly. A non-success result only shows the retry layout and leaves the tables as
	 * they were.
	 */
	public void onEventMainThread(HealthAssessmentModel healthAssessmentModel) {
		if (healthAssessmentModel.isSuccess) {
			layoutLoadFail.setVisibility(View.GONE);
			tableRows.clear();
			// Each row holds only 12 slots, so an assessment at index 12 or higher would overflow
			// it. Returning here leaves tableRows empty and the tables showing their previous
			// data.
			if (healthAssessmentModel.assessments.size() > 12) {
				return;
			}
			// With zero assessments the rows are never rebuilt and fillTables is skipped, so the
			// tables keep their old contents. With 3 assessments, columns 0 to 2 of every row are
			// filled and columns 3 to 11 stay null.
			if (healthAssessmentModel.assessments != null && healthAssessmentModel.assessments.size() > 0) {
				// Adds one 12-slot row per metric, so the rows written below by fixed index 0
				// to 11 already exist in tableRows.
				for (int i = 0; i < 12; i++) {
					String[] row = new String[12];
					tableRows.add(row);
				}
				// Transposes the data: assessment i becomes column i, and each metric writes to
				// its own fixed row (angina goes to row 0, heartfailure to row 1 and testhealthchanges
				// to row 11).
				for (int i = 0; i < healthAssessmentModel.assessments.size(); i++) {
					HealthAssessment healthAssessment = healthAssessmentModel.assessments.get(i);
					// Any score that StringUtils.isEmpty rejects is stored as "", so every column
					// reached by the loop holds a string.
					if (StringUtils.isEmpty(healthAssessment.angina.getTeststore())) {
						tableRows.get(0)[i] = "";
					}else{
						tableRows.get(0)[i] = healthAssessment.angina.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.heartfailure.getTeststore())) {
						tableRows.get(1)[i] = "";
					}else{
						tableRows.get(1)[i] = healthAssessment.heartfailure.getTeststore(); 
					}
					
					if (StringUtils.isEmpty(healthAssessment.sf.getTeststore())) {
						tableRows.get(2)[i] = "";
					}else{
						tableRows.get(2)[i] = healthAssessment.sf.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testphysiologica.getTeststore())) {
						tableRows.get(3)[i] = "";
					}else{
						tableRows.get(3)[i] = healthAssessment.testphysiologica.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testrolephysical.getTeststore())) {
						tableRows.get(4)[i] = "";
					}else{
						tableRows.get(4)[i] = healthAssessment.testrolephysical.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testbodyaches.getTeststore())) {
						tableRows.get(5)[i] = "";
					}else{
						tableRows.get(5)[i] = healthAssessment.testbodyaches.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testgeneralhealth.getTeststore())) {
						tableRows.get(6)[i] = "";
					}else{
						tableRows.get(6)[i] = healthAssessment.testgeneralhealth.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.teststamina.getTeststore())) {
						tableRows.get(7)[i] = "";
					}else{
						tableRows.get(7)[i] = healthAssessment.teststamina.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testsocialfunction.getTeststore())) {
						tableRows.get(8)[i] = "";
					}else{
						tableRows.get(8)[i] = healthAssessment.testsocialfunction.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testemotional.getTeststore())) {
						tableRows.get(9)[i] = "";
					}else{
						tableRows.get(9)[i] = healthAssessment.testemotional.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testmentally.getTeststore())) {
						tableRows.get(10)[i] = "";
					}else{
						tableRows.get(10)[i] = healthAssessment.testmentally.getTeststore();
					}
					
					if (StringUtils.isEmpty(healthAssessment.testhealthchanges.getTeststore())) {
						tableRows.get(11)[i] = "";
					}else{
						tableRows.get(11)[i] = healthAssessment.testhealthchanges.getTeststore();
					}
				}
				// Runs only after all twelve rows have been written, because it reads every row.
				fillTables();
			}
		} else {
			layoutLoadFail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row i goes to the table of the same name: rows 0 and 1 to tables 0 and 1, rows 3 to 11 to
	 * tables 2 to 10. Row 2, the overall quality-of-life score, has no table of its own.
	 */
	private void fillTables() {
		// After a successful event tableRows holds 12 rows for 11 tables. For example, row 5 goes
		// to table 4, and row 11 goes to table 10.
		for (int i = 0; i < tableRows.size(); i++) {
			if (i != 2) {
				tableLayouts.get(i < 2 ? i : i - 1).setData(tableRows.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The label is updated before the request is sent, so the year shown already matches
			// the data being loaded.
			currentYear--;
			yearText.setText(String.valueOf(currentYear));
			loadAssessment(currentYear);
			break;
		case R.id.right:
			// The comparison uses the year captured in onCreate. At that year the click shows a
			// message and returns without changing currentYear or making a request.
			if (currentYear == calendar.get(Calendar.YEAR)) {
				DialogUtil.showMessage(context, "\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5e74\u4efd");
				return;
			}
			currentYear++;
			yearText.setText(String.valueOf(currentYear));
			loadAssessment(currentYear);
			break;
		case R.id.tv_click_again:
			// Retries the year currently shown, which may differ from the year whose load failed
			// if the user changed the year in the meantime.
			loadAssessment(currentYear);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering before the cancel stops any late result from reaching views that no longer
		// exist.
		EventBus.getDefault().unregister(this);
		if (assessmentRequest != null)
			assessmentRequest.cancel();
	}
}

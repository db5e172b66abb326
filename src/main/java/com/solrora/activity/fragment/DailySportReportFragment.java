/*
 * Shows the daily step report. onViewCreated starts a DailyReportRequest, and when a
 * DailyReportModel is posted on EventBus the handler hides the loading view, fills in the average
 * and total, and passes stepReportView the weekday labels and step counts for each day. The
 * fragment registers with the bus in onCreate; onDestroy unregisters it and calls logout on the
 * request, if one was made.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.DailyReportModel;
import com.solrora.request.DailyReportRequest;
import com.solrora.util.CommonUtils;
import com.solrora.widget.LoadingView;
import com.solrora.widget.step.DailyStepReportView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日常运动测量==》日常运动报告
 */
public class DailySportReportFragment extends Fragment {

	private TextView averageTv, totalStepTv;
	private DailyStepReportView stepReportView;

	private Context context;
	private DailyReportRequest reportRequest;
	private LoadingView loadingView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_daily_sport_report, container,
				false);

		averageTv = (TextView) v.findViewById(R.id.day_average_tv);
		totalStepTv = (TextView) v.findViewById(R.id.total_step_tv);
		stepReportView = (DailyStepReportView) v
				.findViewById(R.id.step_report_view);
		loadingView = (LoadingView) v.findViewById(R.id.loadingView);

		return v;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (reportRequest != null) {
			reportRequest.logout();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		requestReport();
	}

	/**
	 * Delivered on the main thread, so the views are set directly; it relies on onCreateView
	 * having already assigned them.
	 */
	public void onEventMainThread(DailyReportModel msg) {
		loadingView.setVisibility(View.GONE);

		averageTv.setText(msg.averageSteps + "");
		totalStepTv.setText(msg.totalSteps + "");
		// Sorts msg.steps in place, ascending by the compareTo of each entry's date, so labels and
		// bars follow that order.
		Collections.sort(msg.steps, new DateComparator());
		List<String> weekdays = new ArrayList<String>();
		// weekdays and progress are filled in the same loop, so label i always belongs to count i;
		// e.g. three entries give three labels and a progress array of length 3.
		int[] progress = new int[msg.steps.size()];
		int i = 0;
		for (DailyReportModel.StepEntry entry : msg.steps) {
			weekdays.add(CommonUtils.getWeekday(entry.date));
			progress[i] = entry.count;
			i++;
		}
		stepReportView.setWeekd(weekdays.toArray(new String[weekdays.size()]));
		stepReportView.setProgress(progress);
	}

	/**
	 * A raw Comparator that casts both arguments to StepEntry, so it only works on lists of that
	 * type; anything else throws ClassCastException.
	 */
	class DateComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {

			return compareDates((DailyReportModel.StepEntry) lhs, (DailyReportModel.StepEntry) rhs);
		}

		public int compareDates(DailyReportModel.StepEntry s1, DailyReportModel.StepEntry s2) {

			return s1.date.compareTo(s2.date);
		}

	}

	private void requestReport() {
		// A new request is built each time the view is created, and the most recent one is the one
		// onDestroy ends.
		reportRequest = new DailyReportRequest(context);
		reportRequest.execute();
	}

}

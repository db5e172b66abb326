/*
 * Shows today's steps as 24 hourly totals. onViewCreated starts HourStepLoadTask on
 * ThreadPools.DUAL_EXECUTOR. The task loads today's SportMeasure rows off the main thread, sums
 * them per hour and hands the array to hourStepView in onPostExecute. onDestroy cancels the task
 * so that a late result is not delivered to a destroyed fragment.
 */
package com.solrora.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.R;
import com.solrora.dao.SportMeasure;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.dao.service.SportMeasureService;
import com.solrora.util.CommonUtils;
import com.solrora.util.ThreadPools;
import com.solrora.widget.step.DailyHourStepView;

import java.util.Calendar;
import java.util.List;

public class DailySportMeasureLeftFragment extends Fragment {

	private Context context;
	private DailyHourStepView hourStepView;

	private HourStepLoadTask loadTask;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_daily_sport_measure_left,
				container, false);

		hourStepView = (DailyHourStepView) v.findViewById(R.id.hour_stepview);

		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loadTask = new HourStepLoadTask();
		// executeOnExecutor needs API 11, hence the NewApi suppression; the explicit executor
		// decides which pool runs the database load.
		loadTask.executeOnExecutor(ThreadPools.DUAL_EXECUTOR);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		if (loadTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so hourStepView is
			// not touched after destruction; true also interrupts the worker if it is running.
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	class HourStepLoadTask extends AsyncTask<Void, Void, int[]> {

		@Override
		protected int[] doInBackground(Void... params) {
			SportMeasureService sportMeasureService = (SportMeasureService) ServiceLocator
					.getInstance().getService(SportMeasureService.class);

			// The date string in CommonUtils.dateFormat is the key for findMeasuresByDate, so it
			// has to match the format used when the measures were stored.
			Calendar now = Calendar.getInstance();
			String currentDate = CommonUtils.dateFormat.format(now.getTime());
			// Indexed by hour of day, 0 to 23; hours that have no rows stay 0.
			int[] result = new int[24];

			List<SportMeasure> measures = sportMeasureService
					.findMeasuresByDate(currentDate);

			for (int i = 0; i < 24; i++) {
				result[i] = countStepsForHour(measures, i);
			}

			return result;
		}

		/**
		 * Scans the whole list once per hour, 24 passes in all. E.g. rows (hour 9, 120 steps) and
		 * (hour 9, 80 steps) give 200 for hour 9. A null list yields 0 for every hour.
		 */
		private int countStepsForHour(List<SportMeasure> measures, int hour) {

			int steps = 0;
			if (measures != null) {
				for (SportMeasure measure : measures) {
					if (hour == measure.getStephour()) {
						steps += measure.getSteps();
					}
				}
			}
			return steps;
		}

		@Override
		protected void onPostExecute(int[] result) {
			showHourSteps(result);
		}

		protected void showHourSteps(int[] result) {
			// Called from onPostExecute on the main thread, so the view can be updated directly.
			hourStepView.setHourStepNums(result);
			super.onPostExecute(result);
		}

	}

}

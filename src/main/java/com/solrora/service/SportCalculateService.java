/*
 * Adds step and kilometre increments from StepSyncModel events to pending counters, and on each
 * start with sportAction moves them into an hourly SportMeasure row and the in-memory daily
 * totals, then, during submit hours, sends the day's totals through DailySportSubmitRequest.
 * onEvent and calculate share the pending counters and touch them only under the service's lock.
 * The day's kilometres and active minutes live only in memory and restart from zero if the service
 * is recreated.
 */
package com.solrora.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solrora.dailysport.SportPreference;
import com.solrora.dao.SportMeasure;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.dao.service.SportMeasureService;
import com.solrora.mode.StepSyncModel;
import com.solrora.request.DailySportSubmitRequest;
import com.solrora.step.HourWindow;
import com.solrora.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日常运动统计。计步服务上报的增量（StepSyncModel）在这里累加；SportReceiver 的闹钟每次启动本服务时，
 * 把上次以来的步数记入当前小时（SportMeasure），在可提交的时间段（HourWindow.canSubmit）提交当日数据，
 * 并在清除时段（HourWindow.canClearDbData）清空一次本地步数记录。
 */
public class SportCalculateService extends Service {

	public static final String sportAction = "com.solrora.service.ACTION_SPORT_CALCULATE";

	private String tag = SportCalculateService.class.getName();

	// 上次统计以来的增量
	private int pendingSteps;
	private float pendingKilometers;

	// 当日累计（里程和活动时长不在本地库中，按日期在内存中累计）
	private String currentDate;
	private float dailyKilometers;
	private long dailyActiveMinutes;

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	/**
	 * StepService posts each increment once (it resets its counters after posting).
	 */
	public void onEvent(StepSyncModel sync) {
		synchronized (this) {
			pendingSteps += sync.steps;
			pendingKilometers += sync.kilometer;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && sportAction.equals(intent.getAction())) {
			calculate();
		}
		// After the system kills and restarts a sticky service the intent may be null, which the
		// check above skips.
		return START_STICKY;
	}

	private void calculate() {
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String today;
		// SimpleDateFormat is not thread-safe, so the shared instances are locked here as
		// CommonUtils itself does.
		synchronized (CommonUtils.dateFormat) {
			today = CommonUtils.dateFormat.format(new Date(now));
		}
		String datetime;
		synchronized (CommonUtils.dateTimeFormat) {
			datetime = CommonUtils.dateTimeFormat.format(new Date(now));
		}

		SportPreference preference = new SportPreference(this);
		SportMeasureService measureService = (SportMeasureService) ServiceLocator.getInstance()
				.getService(SportMeasureService.class);

		// 清除时段内只清一次
		if (HourWindow.canClearDbData(hour)) {
			// The flag allows one clear per window; resetting it outside the window re-arms it for
			// the next one.
			if (!preference.isClearStepDatabase()) {
				measureService.clearMeasures();
				preference.setClearStepDatabase(true);
			}
		} else {
			preference.setClearStepDatabase(false);
		}

		int steps;
		float kilometers;
		// Taking and zeroing the counts in one locked step keeps increments that arrive meanwhile
		// for the next run.
		synchronized (this) {
			steps = pendingSteps;
			kilometers = pendingKilometers;
			pendingSteps = 0;
			pendingKilometers = 0;
		}

		if (!today.equals(currentDate)) {
			currentDate = today;
			dailyKilometers = 0;
			dailyActiveMinutes = 0;
		}
		dailyKilometers += kilometers;

		// 有步数的统计间隔计入活动时长
		long lastAlarmTime = preference.getLastAlarmTime();
		// An interval with any steps counts whole: runs 15 minutes apart with 200 new steps add
		// 15, while integer division turns 59 seconds into 0.
		if (steps > 0 && lastAlarmTime > 0 && now > lastAlarmTime) {
			dailyActiveMinutes += (now - lastAlarmTime) / (60 * 1000);
		}
		preference.setLastAlarmTime(now);

		if (steps > 0) {
			SportMeasure measure = new SportMeasure(null, today, datetime, hour, steps);
			measureService.insertMeasure(measure);
		}

		if (HourWindow.canSubmit(hour)) {
			int dailySteps = 0;
			// The day's steps come from the stored hourly rows, including the one just inserted.
			List<SportMeasure> measures = measureService.findMeasuresByDate(today);
			if (measures != null) {
				for (SportMeasure measure : measures) {
					if (today.equals(measure.getStepdate())) {
						dailySteps += measure.getSteps();
					}
				}
			}
			new DailySportSubmitRequest(this, dailyActiveMinutes, dailyKilometers, dailySteps).execute();
		}
		Log.i(tag, "calculate hour " + hour + " steps " + steps);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

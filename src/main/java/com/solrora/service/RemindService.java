/*
 * Handles one fired reminder per intent on the worker thread: it reloads the reminder's setting by
 * id through ConsultationService, then either shows a notification through RemindNotifier under
 * the reminder's id or cancels the reminder through RemindManager, with isPast deciding whether a
 * visit day is over.
 */
package com.solrora.service;

import android.app.IntentService;
import android.content.Intent;

import com.solrora.R;
import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.remind.Remind;
import com.solrora.remind.RemindManager;
import com.solrora.remind.RemindNotifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 提醒服务：闹钟到时（RemindReceiver）后把提醒显示为通知。
 * A medicine reminder is one-shot, so after it is shown the next one is armed. A reminder whose
 * setting has been deleted since it was armed, or a return-visit reminder whose visit day has
 * passed, is cancelled instead of shown.
 */
public class RemindService extends IntentService {

	public static final String remindAction = "com.solrora.service.ACTION_REMIND";

	public RemindService() {
		super("RemindService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// The extra is a deserialized copy, so the setting is looked up again by id below to see
		// its current state.
		Remind remind = (Remind) intent.getSerializableExtra("remind");
		if (remind == null) {
			return;
		}
		RemindManager manager = RemindManager.getInstance(getApplicationContext());
		RemindNotifier notifier = RemindNotifier.getInstance(getApplicationContext());
		ConsultationService service = (ConsultationService) ServiceLocator.getInstance()
				.getService(ConsultationService.class);

		// A Remind of any other type matches neither branch and is ignored.
		if (remind.type == Remind.TYPE_USE_MEDICINE) {
			UseMedicineSet set = null;
			if (remind.useMedicineSet != null && remind.useMedicineSet.getId() != null) {
				set = service.findUseMedicineSetById(remind.useMedicineSet.getId());
			}
			// scheduleNext runs after both outcomes, so the medicine chain goes on even when this
			// setting is gone.
			if (set == null) {
				manager.cancelRemind(remind);
			} else {
				String message = getString(R.string.remind_medicine_content, set.getMedicineName(),
						remind.remindTime == null ? "" : remind.remindTime);
				notifier.showNotification(getString(R.string.remind_medicine_title), message,
						RemindNotifier.notifyTag, remind.id);
			}
			// 设置下一个用药提醒
			manager.scheduleNext();
		} else if (remind.type == Remind.TYPE_CONSULATION) {
			ConsultaionSet set = null;
			if (remind.consultaionSet != null && remind.consultaionSet.getId() != null) {
				set = service.findConsultationById(remind.consultaionSet.getId());
			}
			// 复诊日期已过：不再提醒
			if (set == null || isPast(set.getVisitDateTime())) {
				manager.cancelRemind(remind);
				return;
			}
			// Reached only when the visit day is today or later, or can't be parsed.
			notifier.showNotification(getString(R.string.remind_consultation_title),
					"请于" + set.getVisitDateTime() + "进行复诊", RemindNotifier.notifyTag, remind.id);
		}
	}

	/**
	 * True when the day ("yyyy-MM-dd") is before today; an unreadable day counts as not past.
	 */
	private static boolean isPast(String day) {
		if (day == null) {
			return false;
		}
		try {
			// parse reads from the start and ignores trailing text, so a value with a time after
			// the day still parses.
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day.trim());
			// The cut-off is today's midnight in the device time zone, so a visit on the current
			// day is not past and still shows.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return date.getTime() < today.getTimeInMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}

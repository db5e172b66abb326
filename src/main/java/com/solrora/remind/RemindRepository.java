package com.solrora.remind;

import com.solrora.auth.UserSession;
import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Builds the reminders of the signed-in user from the stored medicine schedules and consultation
 * settings.
 */
public class RemindRepository {

	private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
	/** Consultation reminder ids start here so they never share an alarm id with a medicine one. */
	private static final int CONSULT_ID_BASE = 1000000;

	private static RemindRepository instance;

	private RemindRepository() {
	}

	/**
	 * Synchronized so two threads never create two instances.
	 */
	public static synchronized RemindRepository getInstance() {
		if (instance == null) {
			instance = new RemindRepository();
		}
		return instance;
	}

	private ConsultationService service() {
		return (ConsultationService) ServiceLocator.getInstance().getService(ConsultationService.class);
	}

	/**
	 * One one-shot reminder per dose time of each medicine schedule running today or later: it fires
	 * at that time's next dose (today's if still to come, otherwise the next day's inside the
	 * schedule). Schedules that have ended or have no dose time give none. The latest come first,
	 * so that the soonest is pushed last onto RemindManager's stack.
	 */
	public List<Remind> getMedicineReminds() {
		List<Remind> reminds = new ArrayList<Remind>();
		List<UseMedicineSet> sets = service().loadUseMedicineSets(UserSession.getUserId());
		// A null list gives no reminders rather than an exception.
		if (sets == null) {
			return reminds;
		}
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		long now = System.currentTimeMillis();
		for (UseMedicineSet set : sets) {
			// Sets without an id are skipped, since the id becomes the alarm id.
			if (set.getId() == null) {
				continue;
			}
			Date start = parse(dayFormat, set.getStartRemindTime());
			Date end = parse(dayFormat, set.getEndRemindTime());
			List<String> times = doseTimes(set);
			if (times.isEmpty()) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(now);
			// A schedule that starts later is looked at from its start day. The day keeps now's
			// time of day, which atTime replaces.
			if (start != null && start.getTime() > day.getTimeInMillis()) {
				day.setTime(start);
			}
			// Looks at the first day and the day after it, which always holds each time's next dose.
			for (int d = 0; d < 2 && !times.isEmpty(); d++) {
				// The day's midnight is compared with end, which also parses to midnight, so the
				// end day itself still gets reminders.
				if (end != null && startOfDay(day) > end.getTime()) {
					break;
				}
				for (Iterator<String> it = times.iterator(); it.hasNext();) {
					String time = it.next();
					long at = atTime(day, time);
					// A time already past today stays in the list and is tried again on the next
					// day.
					if (at > now) {
						Remind remind = new Remind();
						remind.id = set.getId().intValue();
						remind.type = Remind.TYPE_USE_MEDICINE;
						remind.startDate = at;
						remind.endDate = set.getEndRemindTime();
						remind.interval = 0;
						remind.remindTime = time;
						remind.useMedicineSet = set;
						reminds.add(remind);
						// Removed so each time gives one reminder only, its soonest.
						it.remove();
					}
				}
				day.add(Calendar.DATE, 1);
			}
		}
		Collections.sort(reminds, new Comparator<Remind>() {
			@Override
			public int compare(Remind a, Remind b) {
				// b before a sorts descending: reminders at 8:00 and 12:00 come out 12:00 first.
				return Long.compare(b.startDate, a.startDate);
			}
		});
		return reminds;
	}

	/**
	 * One repeating reminder per consultation setting: it starts startRemindTime days before the
	 * visit day at remindTime and repeats every interval days (every day when no interval is set).
	 */
	public List<Remind> getConsultReminds() {
		List<Remind> reminds = new ArrayList<Remind>();
		List<ConsultaionSet> sets = service().loadConsultations(UserSession.getUserId());
		if (sets == null) {
			return reminds;
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		for (ConsultaionSet set : sets) {
			if (set.getId() == null) {
				continue;
			}
			Date visit = parse(dayFormat, set.getVisitDateTime());
			if (visit == null) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			day.setTime(visit);
			Integer daysBefore = set.getStartRemindTime();
			if (daysBefore != null) {
				// Here startRemindTime counts days: 3 with a visit on the 10th starts on the 7th.
				day.add(Calendar.DATE, -daysBefore);
			}
			String time = set.getRemindTime();
			// With no usable time, the reminder starts at midnight of that day.
			long startAt = isTime(time) ? atTime(day, time) : startOfDay(day);
			long intervalDays = 1;
			try {
				// A zero, negative or non-numeric interval falls back to one day.
				if (set.getInterval() != null && Long.parseLong(set.getInterval().trim()) > 0) {
					intervalDays = Long.parseLong(set.getInterval().trim());
				}
			} catch (NumberFormatException e) {
				intervalDays = 1;
			}
			Remind remind = new Remind();
			// The offset keeps these ids apart from medicine ids: set id 5 gives 1000005.
			remind.id = CONSULT_ID_BASE + set.getId().intValue();
			remind.type = Remind.TYPE_CONSULATION;
			remind.startDate = startAt;
			remind.endDate = set.getVisitDateTime();
			// Stored in milliseconds: 2 days gives 172800000.
			remind.interval = intervalDays * DAY_MILLIS;
			remind.remindTime = time;
			remind.consultaionSet = set;
			reminds.add(remind);
		}
		return reminds;
	}

	/** The set's dose times ("HH:mm"), as many as its frequency says. */
	private List<String> doseTimes(UseMedicineSet set) {
		String[] all = { set.getFirstUse(), set.getTwoUse(), set.getThirdUse(), set.getFourUse(),
				set.getFirveUse() };
		// A null frequency uses all five slots, a frequency above five is capped, and 3 uses the
		// first three. Zero or less gives none.
		int count = set.getFrequency() == null ? all.length : Math.min(set.getFrequency(), all.length);
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			if (isTime(all[i])) {
				times.add(all[i].trim());
			}
		}
		return times;
	}

	private static boolean isTime(String time) {
		// Accepts H:mm, HH:mm and HH:mm:ss. atTime drops the seconds.
		return time != null && time.trim().matches("\\d{1,2}:\\d{2}(:\\d{2})?");
	}

	private static Date parse(SimpleDateFormat format, String text) {
		// Blank or unreadable text gives null. For medicine sets that means no start or end bound,
		// and a consultation without a visit day is skipped.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static long startOfDay(Calendar day) {
		// Works on a clone, so the caller's day is not moved.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static long atTime(Calendar day, String time) {
		String[] parts = time.trim().split(":");
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}

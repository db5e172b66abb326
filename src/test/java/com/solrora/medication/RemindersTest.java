/*
 * Robolectric tests for reminders. Medication and return-visit sets come either from their forms
 * or straight from ConsultationService. RemindRepository turns them into Remind objects,
 * RemindManager and RemindAlarmService arm them on the shadow AlarmManager, and RemindService
 * posts a notification when an alarm fires. Robolectric only records started services, so
 * runStartedService replays the next matching start by hand. fire chains the alarm, the idle loop
 * and RemindService to return the newest notification. Expected times are built with seconds and
 * milliseconds zeroed, so they equal armed trigger times exactly. The vaccine tests drive
 * YiMiaoRemindActivity and check what Med.mine returns.
 */
package com.solrora.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.ConsuMedicineActivity;
import com.solrora.activity.ConsuMedicineEditActivity;
import com.solrora.activity.ControlMedicineRemindActivity;
import com.solrora.activity.ControlMedicineRemindEditActivity;
import com.solrora.activity.YiMiaoRemindActivity;
import com.solrora.auth.UserSession;
import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.remind.Remind;
import com.solrora.remind.RemindManager;
import com.solrora.remind.RemindRepository;
import com.solrora.service.RemindAlarmService;
import com.solrora.service.RemindService;
import com.solrora.util.MainMePreference;
import com.solrora.widget.HeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Job 22: medication and return-visit reminders kept in greenDAO, armed in AlarmManager and shown as notifications
 * (RemindReceiver -> RemindService), re-armed after boot. Job 23: the vaccine reminders saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Builds the expected day strings in reminder texts and in sets saved directly; HOUR likewise
	 * gives the HH:mm times.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat HOUR = new SimpleDateFormat("HH:mm", Locale.CHINA);
	/**
	 * One day in ms: 24 × 3600 × 1000 = 86 400 000. The L suffix keeps products such as 7 × DAY_MS
	 * in long arithmetic.
	 */
	private static final long DAY_MS = 24L * 3600 * 1000;

	private Application app;

	@Before
	public void application() {
		// Re-read before each test, since each test runs with its own application.
		app = RuntimeEnvironment.getApplication();
	}

	// ---- job 22 -----------------------------------------------------------------------------------------------

	@Test
	public void medicationReminderIsSavedArmedAndShown() throws Exception {
		AppDriver.signIn("13900000221", "pass1234");
		// The list screen is opened from the me tab row with this id.
		ControlMedicineRemindActivity list = Med.fromMeTab(R.id.mymedicine_remind_rl, ControlMedicineRemindActivity.class);
		// Truncated to the minute, so it can be compared with the armed trigger time exactly.
		Calendar dose = inHours(2);
		addReminder(list, "噻托溴铵", dose);
		assertTrue(Med.shows(list, "噻托溴铵"));

		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		// The alarm must go off exactly at the dose time, with no offset.
		assertEquals("armed for the next dose", dose.getTimeInMillis(), alarm.getTriggerAtMs());
		Notification shown = fire(alarm);
		assertEquals("用药提醒", shown.extras.getString(Notification.EXTRA_TITLE));
		// The text starts with the dose time in HH:mm; a dose at 09:15 reads "09:15 " followed by
		// the medicine phrase.
		assertEquals(HOUR.format(dose.getTime()) + " 该服用噻托溴铵了", shown.extras.getString(Notification.EXTRA_TEXT));
		// On Android 8 and later, a notification posted to a channel that does not exist is not
		// shown, so the channel must already be there.
		assertNotNull("Android 8+ shows it only in an existing channel",
				notifications().getNotificationChannel(shown.getChannelId()));
	}

	@Test
	public void everyDoseOfEveryReminderIsArmedSoonestFirst() throws Exception {
		AppDriver.signIn("13900000227", "pass1234");
		ControlMedicineRemindActivity list = Med.fromMeTab(R.id.mymedicine_remind_rl, ControlMedicineRemindActivity.class);
		Calendar a = inHours(1);
		Calendar b1 = inHours(2);
		Calendar b2 = inHours(3);
		addReminder(list, "噻托溴铵", a);
		// Two dose times make addReminder choose a frequency of 2.
		addReminder(list, "沙美特罗", b1, b2);

		Calendar[] doses = {a, b1, b2};
		String[] medicines = {"噻托溴铵", "沙美特罗", "沙美特罗"};
		// Order a (1 h), b1 (2 h), b2 (3 h). Each round expects exactly one armed alarm, for the
		// soonest dose not yet shown, and firing it must arm the next.
		for (int i = 0; i < doses.length; i++) {
			List<ScheduledAlarm> armed = shadowOf(alarms()).getScheduledAlarms();
			assertEquals("one dose armed at a time", 1, armed.size());
			assertEquals(doses[i].getTimeInMillis(), armed.get(0).getTriggerAtMs());
			// fire returns the newest notification, so earlier ones are cleared to make the
			// returned one this round's.
			notifications().cancelAll();
			assertEquals(HOUR.format(doses[i].getTime()) + " 该服用" + medicines[i] + "了",
					fire(armed.get(0)).extras.getString(Notification.EXTRA_TEXT));
		}
	}

	@Test
	public void returnVisitReminderRepeatsFromDaysBeforeTheVisit() throws Exception {
		AppDriver.signIn("13900000222", "pass1234");
		ConsuMedicineActivity list = Med.fromMeTab(R.id.return_visit_remind_rl, ConsuMedicineActivity.class);
		list.findViewById(R.id.add_btn).performClick();
		ConsuMedicineEditActivity edit = AppDriver.follow(list, ConsuMedicineEditActivity.class);
		// The visit is 10 days from today; the returned Calendar carries the visit day.
		Calendar visit = pickDate(edit, R.id.consu_date_tv, 10);
		// An advance of three days before the visit, matching the −3 days applied to the expected
		// trigger below.
		choose(edit, R.id.start_remind_tv, "提前3天");
		Calendar at = (Calendar) visit.clone();
		at.set(Calendar.HOUR_OF_DAY, 9);
		at.set(Calendar.MINUTE, 30);
		// at is the visit day at 09:30; pickTime only sends its hour and minute.
		pickTime(edit, R.id.remind_time_tv, at);
		choose(edit, R.id.interval_tv, "每2天");
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(Med.shows(edit, "保存成功"));
		// Saving must have started RemindAlarmService; running it arms the alarm checked below.
		runStartedService(RemindAlarmService.class);
		assertTrue(Med.shows(list, "请于" + DAY.format(visit.getTime()) + "进行复诊"));

		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// Expected trigger: the visit day at 09:30:00.000 minus 3 days. For example, a visit on
		// the 20th reminds from the 17th at 09:30.
		at.add(Calendar.DATE, -3);
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		// The chosen interval must repeat every 2 × 86 400 000 ms.
		assertEquals(2 * DAY_MS, alarm.getIntervalMs());
		Notification shown = fire(alarm);
		assertEquals("复诊提醒", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("请于" + DAY.format(visit.getTime()) + "进行复诊", shown.extras.getString(Notification.EXTRA_TEXT));

		// a long press deletes it
		ListView reminders = (ListView) list.findViewById(R.id.remind_lv);
		// The long press is triggered by calling the listener directly, with a null view at
		// position 0, the only row.
		reminders.getOnItemLongClickListener().onItemLongClick(reminders, null, 0, 0);
		Med.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(Med.shows(list, "暂无提醒，请点击下方按钮添加"));
		// Deletion removes the set from storage, not just from the list.
		assertTrue(service().loadConsultations(UserSession.getUserId()).isEmpty());
	}

	@Test
	public void reminderFormsCheckTheirInput() throws Exception {
		AppDriver.signIn("13900000223", "pass1234");
		ControlMedicineRemindEditActivity medicine = AppDriver.launch(ControlMedicineRemindEditActivity.class);
		// Each saveMessage saves the form as it stands and reads the newest text. The checks come
		// in this order: name, end date, date order, times, then distinct times.
		assertEquals(medicine.getString(R.string.records_medicine_name_empty), saveMessage(medicine));
		((EditText) medicine.findViewById(R.id.medicine_name_et)).setText("噻托溴铵");
		assertEquals(medicine.getString(R.string.records_remind_date_empty), saveMessage(medicine));
		// An end date of yesterday lies before the start date and fails the order check.
		pickDate(medicine, R.id.end_date_tv, -1);
		assertEquals(medicine.getString(R.string.records_remind_date_order), saveMessage(medicine));
		pickDate(medicine, R.id.end_date_tv, 2);
		assertEquals(medicine.getString(R.string.toast_no_time), saveMessage(medicine));
		// A frequency of 2 enables a second time field. Giving both fields the same time triggers
		// choose_time_same_alert.
		choose(medicine, R.id.frequency_tv, "2次");
		Calendar time = Calendar.getInstance();
		pickTime(medicine, R.id.use_time1_tv, time);
		pickTime(medicine, R.id.use_time2_tv, time);
		assertEquals(medicine.getString(R.string.choose_time_same_alert), saveMessage(medicine));

		// The visit form checks the visit date first, then the remind time.
		ConsuMedicineEditActivity visit = AppDriver.launch(ConsuMedicineEditActivity.class);
		assertEquals(visit.getString(R.string.records_consultation_date_empty), saveMessage(visit));
		pickDate(visit, R.id.consu_date_tv, 5);
		assertEquals(visit.getString(R.string.records_remind_time_empty), saveMessage(visit));
		// None of the rejected saves may leave a set behind.
		assertTrue(service().loadUseMedicineSets(UserSession.getUserId()).isEmpty());
		assertTrue(service().loadConsultations(UserSession.getUserId()).isEmpty());
	}

	@Test
	public void nextDoseAndReturnVisitRules() throws Exception {
		AppDriver.signIn("13900000224", "pass1234");
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 90);
		soon.set(Calendar.SECOND, 0);
		// soon is 90 minutes ahead, truncated to the minute.
		soon.set(Calendar.MILLISECOND, 0);
		// running now: the next of its dose times; a set frequency of 1 leaves the second time out
		UseMedicineSet running = medicineSet(0, 5, 1, HOUR.format(soon.getTime()), "00:00");
		// starting in two days: each of that day's doses, the latest first
		UseMedicineSet later = medicineSet(2, 5, 2, "20:00", "08:00");
		// ended yesterday: none
		medicineSet(-5, -1, 1, "08:00");
		// One Remind per dose to arm: one for running, two for later and none for the ended set, 3
		// in all.
		List<Remind> reminds = RemindRepository.getInstance().getMedicineReminds();
		assertEquals(3, reminds.size());
		// Indexes 0 and 1 are later's two doses. running's Remind is looked up by id, so its place
		// in the list is left open.
		assertEquals(dayAt(2, 20, 0), reminds.get(0).startDate);
		assertEquals(dayAt(2, 8, 0), reminds.get(1).startDate);
		assertEquals(later.getId(), reminds.get(1).useMedicineSet.getId());
		assertEquals(soon.getTimeInMillis(), remindOf(reminds, running.getId()).startDate);

		// Visit in 7 days, reminding from 2 days before at 10:00, so the first reminder is day 5
		// at 10:00. A null interval repeats daily.
		ConsultaionSet daily = visitSet(7, 2, "10:00", null);
		// Visit in 30 days, 7 days before, so day 23 at 08:15. The interval "7" repeats every 7 ×
		// DAY_MS.
		ConsultaionSet weekly = visitSet(30, 7, "08:15", "7");
		reminds = RemindRepository.getInstance().getConsultReminds();
		assertEquals(dayAt(5, 10, 0), remindOf(reminds, daily.getId()).startDate);
		assertEquals(DAY_MS, remindOf(reminds, daily.getId()).interval);
		assertEquals(dayAt(23, 8, 15), remindOf(reminds, weekly.getId()).startDate);
		assertEquals(7 * DAY_MS, remindOf(reminds, weekly.getId()).interval);
	}

	@Test
	public void switchedOffDeletedOrPastRemindersAreNotShown() throws Exception {
		AppDriver.signIn("13900000225", "pass1234");
		// The dose is one hour from now; at 14:20 it is 15:20. HOUR.format accepts the long
		// millisecond value as a Number.
		UseMedicineSet dose = medicineSet(0, 3, 1, HOUR.format(Calendar.getInstance().getTime().getTime() + 3600000L));
		// With the used-medicine preference off, reschedule must arm nothing.
		new MainMePreference(app).setUsedMedicine(false);
		RemindManager.getInstance(app).reschedule();
		assertTrue("switched off: nothing armed", shadowOf(alarms()).getScheduledAlarms().isEmpty());

		new MainMePreference(app).setUsedMedicine(true);
		RemindManager.getInstance(app).reschedule();
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		// The alarm is taken while its set exists, then the set is deleted. The firing must then
		// post nothing, so fire returns null.
		service().deleteUseMedicineSet(dose.getId());
		assertNull("a deleted reminder is not shown", fire(alarm));

		Remind past = new Remind();
		past.id = 7;
		past.type = Remind.TYPE_CONSULATION;
		past.consultaionSet = visitSet(-1, 1, "09:00", "1");
		// A past visit reminder is built by hand and delivered straight to RemindService,
		// bypassing AlarmManager. The visit was yesterday, so nothing may be shown.
		Intent due = new Intent(RemindService.remindAction).setClass(app, RemindService.class).putExtra("remind", past);
		Robolectric.buildIntentService(RemindService.class, due).create().handleIntent();
		assertTrue("a visit day that has passed is not reminded", shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void bootReArmsTheReminders() throws Exception {
		AppDriver.signIn("13900000226", "pass1234");
		// Visit in 4 days, reminding 1 day before at 09:00, so the expected trigger is day 3 at
		// 09:00.
		visitSet(4, 1, "09:00", "1");
		// The boot broadcast must lead to a start of RemindAlarmService, which is then run by hand
		// to arm the alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.idle();
		runStartedService(RemindAlarmService.class);
		assertEquals(dayAt(3, 9, 0), shadowOf(alarms()).peekNextScheduledAlarm().getTriggerAtMs());
	}

	/** A dose alarm going off after a restart, its dose deleted and another medicine's dose armed next, leaves the return-visit alarm cancellable: switching visits off stops it. */
	@Test
	public void visitAlarmIsStillCancelledAfterARestartAndADeletedDose() throws Exception {
		AppDriver.signIn("13900000229", "pass1234");
		// A visit alarm repeating daily, armed alongside two one-shot dose alarms 1 h and 2 h
		// ahead.
		visitSet(10, 3, "09:00", "1");
		UseMedicineSet first = medicineSet(0, 3, 1, HOUR.format(inHours(1).getTime()));
		medicineSet(0, 3, 1, HOUR.format(inHours(2).getTime()));
		RemindManager.getInstance(app).reschedule();
		ScheduledAlarm dose = null;
		for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
			// Dose alarms have interval 0 while the visit alarm repeats, which is how the dose
			// alarm is told apart.
			if (a.getIntervalMs() == 0) {
				dose = a;
			}
		}
		assertNotNull("a dose is armed", dose);
		// the process restarts: a new RemindManager, the armed wrappers kept in the cache
		java.lang.reflect.Field instance = RemindManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		service().deleteUseMedicineSet(first.getId());
		// The deleted set's alarm fires, which arms the other medicine's dose.
		fire(dose);
		new MainMePreference(app).setConsultation(false);
		RemindManager.getInstance(app).reschedule();
		for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
			// Any interval left means the visit alarm armed before the restart was not cancelled.
			assertEquals("return visits switched off: no repeating alarm left", 0, a.getIntervalMs());
		}
	}

	/** Adds a medicine reminder on the list screen, ending in three days, with a dose at each of the times. */
	private void addReminder(ControlMedicineRemindActivity list, String medicine, Calendar... doses) {
		list.findViewById(R.id.add_btn).performClick();
		ControlMedicineRemindEditActivity edit = AppDriver.follow(list, ControlMedicineRemindEditActivity.class);
		((EditText) edit.findViewById(R.id.medicine_name_et)).setText(medicine);
		pickDate(edit, R.id.end_date_tv, 3);
		// A frequency is chosen only for more than one dose; a single time keeps the form's
		// default.
		if (doses.length > 1) {
			choose(edit, R.id.frequency_tv, doses.length + "次");
		}
		// Only two time fields exist, so more than two doses throws
		// ArrayIndexOutOfBoundsException.
		int[] fields = {R.id.use_time1_tv, R.id.use_time2_tv};
		for (int i = 0; i < doses.length; i++) {
			pickTime(edit, fields[i], doses[i]);
		}
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(Med.shows(edit, "保存成功"));
		// Saving starts RemindAlarmService, and running it arms the reminder's alarm.
		runStartedService(RemindAlarmService.class);
	}

	/** This many hours from now, to the minute. */
	private static Calendar inHours(int hours) {
		Calendar at = Calendar.getInstance();
		// Near midnight this rolls into the next day; the result is still an absolute time.
		at.add(Calendar.HOUR_OF_DAY, hours);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	/**
	 * Saves a set for the signed-in user through ConsultationService, bypassing the form and
	 * always with the same medicine name. startDays and endDays are counted from today and stored
	 * as dates only. A single time leaves the second time null.
	 */
	private UseMedicineSet medicineSet(int startDays, int endDays, int frequency, String... times) {
		UseMedicineSet set = new UseMedicineSet();
		set.setUserId(UserSession.getUserId());
		set.setMedicineName("沙美特罗");
		set.setStartRemindTime(DAY.format(dayAt(startDays, 0, 0)));
		set.setEndRemindTime(DAY.format(dayAt(endDays, 0, 0)));
		set.setFrequency(frequency);
		set.setFirstUse(times[0]);
		set.setTwoUse(times.length > 1 ? times[1] : null);
		service().saveUseMedicineSet(set);
		return set;
	}

	/**
	 * daysBefore goes to setStartRemindTime. interval is a day count as text, or null, which
	 * nextDoseAndReturnVisitRules shows repeats daily.
	 */
	private ConsultaionSet visitSet(int visitDays, int daysBefore, String time, String interval) {
		ConsultaionSet set = new ConsultaionSet();
		set.setUserId(UserSession.getUserId());
		set.setVisitDateTime(DAY.format(dayAt(visitDays, 0, 0)));
		set.setStartRemindTime(daysBefore);
		set.setRemindTime(time);
		set.setInterval(interval);
		service().saveConsultation(set);
		return set;
	}

	private static Remind remindOf(List<Remind> reminds, Long setId) {
		for (Remind remind : reminds) {
			// Matches on the medicine set's id when the Remind has one, otherwise on the visit
			// set's. A Remind with neither throws NullPointerException.
			Long id = remind.useMedicineSet != null ? remind.useMedicineSet.getId() : remind.consultaionSet.getId();
			// equals compares the Long values, not references.
			if (setId.equals(id)) {
				return remind;
			}
		}
		throw new AssertionError("no reminder for set " + setId);
	}

	/**
	 * dayAt(2, 20, 0) is the day after tomorrow at 20:00:00.000 local time.
	 */
	private static long dayAt(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- job 23 -----------------------------------------------------------------------------------------------

	@Test
	public void vaccineReminderIsSavedAndReadBack() throws Exception {
		AppDriver.signIn("13900000231", "pass1234");
		YiMiaoRemindActivity vaccine = Med.fromMeTab(R.id.yimiao_remind_rl, YiMiaoRemindActivity.class);
		// vaccinated today: reminded a year on, 7 days early by default
		pickDate(vaccine, R.id.last_flugrippe_time, 0);
		// 365 − 7 = 358 days from today. A flat 365 days is added, not a calendar year.
		String remindDay = DAY.format(dayAt(365 - 7, 0, 0));
		assertEquals(remindDay, text(vaccine, R.id.start_flugrippe_data));
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 9);
		at.set(Calendar.MINUTE, 30);
		pickTime(vaccine, R.id.start_flugrippe_time, at);
		((CheckBox) vaccine.findViewById(R.id.flugrippe_msg_push_tip)).setChecked(true);
		((HeaderView) vaccine.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		assertTrue(Med.shows(vaccine, "保存成功"));
		JSONObject saved = Med.mine("vaccine").get(0);
		// remindhour joins the remind day and time with seconds, and the checked push box is saved
		// as acceptreminder "1".
		assertEquals(remindDay + " 09:30:00", saved.getString("remindhour"));
		assertEquals("1", saved.getString("acceptreminder"));

		// A fresh screen must load the saved values back into every field.
		YiMiaoRemindActivity again = AppDriver.launch(YiMiaoRemindActivity.class);
		assertTrue(Med.shows(again, remindDay));
		assertEquals(DAY.format(dayAt(0, 0, 0)), text(again, R.id.last_flugrippe_time));
		assertEquals("09:30", text(again, R.id.start_flugrippe_time));
		assertTrue(((CheckBox) again.findViewById(R.id.flugrippe_msg_push_tip)).isChecked());
	}

	@Test
	public void vaccineReminderChecksOrderAdvanceAndCompleteness() throws Exception {
		AppDriver.signIn("13900000232", "pass1234");
		YiMiaoRemindActivity vaccine = AppDriver.launch(YiMiaoRemindActivity.class);
		// Before a last-vaccination date is set, tapping the remind date or the remind time only
		// shows a prompt.
		vaccine.findViewById(R.id.start_flugrippe_data_rl).performClick();
		assertTrue(AppDriver.texts(vaccine).contains("请先完善上次接种时间"));
		vaccine.findViewById(R.id.start_pneumonia_time).performClick();
		assertTrue(AppDriver.texts(vaccine).contains("请先完善上次接种时间和提醒日期"));

		pickDate(vaccine, R.id.last_flugrippe_time, 0);
		choose(vaccine, R.id.start_flugrippe_data_rl, "提前10天");
		// The advance chosen replaces the default 7 days: 365 − 10 = 355 days from today.
		assertEquals("the chosen advance", DAY.format(dayAt(365 - 10, 0, 0)), text(vaccine, R.id.start_flugrippe_data));
		pickTime(vaccine, R.id.start_flugrippe_time, Calendar.getInstance());
		((CheckBox) vaccine.findViewById(R.id.pneumonia_msg_push_tip)).setChecked(true);
		((HeaderView) vaccine.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		// Pneumonia push is checked without any pneumonia details, so the save is refused.
		assertTrue(AppDriver.texts(vaccine).contains("请完善肺炎疫苗信息"));
		assertTrue("nothing saved", Med.mine("vaccine").isEmpty());
	}

	@Test
	public void fluShotEarlierThisYearIsNotOverdue() throws Exception {
		// vaccinated on 1 January of this year (on 1 January itself there is no earlier day this year)
		int daysIntoYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
		assumeTrue("today is 1 January", daysIntoYear > 0);
		AppDriver.signIn("13900000233", "pass1234");
		YiMiaoRemindActivity vaccine = AppDriver.launch(YiMiaoRemindActivity.class);
		pickDate(vaccine, R.id.last_flugrippe_time, -daysIntoYear);
		assertFalse(AppDriver.texts(vaccine).contains("您今年的注射时间已过，请尽快注射"));
		// The expected day is 1 January + 365 − 7 days, that is 365 − daysIntoYear − 7 days from
		// today; with daysIntoYear 40, that is 318 days ahead.
		assertEquals("next year's shot, 7 days early", DAY.format(dayAt(365 - daysIntoYear - 7, 0, 0)),
				text(vaccine, R.id.start_flugrippe_data));
	}

	// ---- shared -----------------------------------------------------------------------------------------------

	/** Taps the date field and sets the day this many days from today; returns that day. */
	private static Calendar pickDate(android.app.Activity screen, int field, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		screen.findViewById(field).performClick();
		((DatePickerDialog) Med.dialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		Med.confirm();
		return day;
	}

	private static void pickTime(android.app.Activity screen, int field, Calendar time) {
		screen.findViewById(field).performClick();
		((TimePickerDialog) Med.dialog()).updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		Med.confirm();
	}

	/** Taps the field and chooses the item of the list dialog it opens. */
	private static void choose(android.app.Activity screen, int field, String item) {
		screen.findViewById(field).performClick();
		ListView items = (ListView) Med.dialog().findViewById(R.id.textview_alert_text);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Items are matched on DialogItem.text; the matching item is clicked by adapter
			// position.
			if (item.equals(((com.solrora.util.DialogUtil.DialogItem) items.getAdapter().getItem(i)).text)) {
				items.performItemClick(null, i, i);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}

	/** Taps save and returns the message it shows (the last text on the screen). */
	private static String saveMessage(android.app.Activity form) {
		form.findViewById(R.id.save_btn).performClick();
		List<String> texts = AppDriver.texts(form);
		// The newest message is taken to be the last text on the screen. A screen with no text
		// throws IndexOutOfBoundsException.
		return texts.get(texts.size() - 1);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Lets a started service run as Android would (Robolectric only records the start). */
	private <T extends android.app.IntentService> void runStartedService(Class<T> type) {
		Intent started;
		do {
			// Each call consumes one recorded start. Starts of other services before the match are
			// discarded, and null ends the search so assertNotNull fails.
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !type.getName().equals(started.getComponent().getClassName()));
		assertNotNull(type.getSimpleName() + " started", started);
		// The service is created with the recorded intent and handles that intent once.
		Robolectric.buildIntentService(type, started).create().handleIntent();
	}

	/** The alarm goes off: its broadcast reaches RemindReceiver, whose service posts the notification (or none). */
	private Notification fire(ScheduledAlarm alarm) {
		// fireAlarm sends the alarm's pending broadcast. The idle loop lets the receiver start
		// RemindService, which is then run here.
		shadowOf(alarms()).fireAlarm(alarm);
		AppDriver.idle();
		runStartedService(RemindService.class);
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Returns the newest notification, or null when none was posted. Callers that fire several
		// times clear old notifications first.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ConsultationService service() {
		// Looked up from ServiceLocator on every call rather than cached.
		return (ConsultationService) ServiceLocator.getInstance().getService(ConsultationService.class);
	}
}

package com.solrora.medication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.*;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedExploreTest {

	static void settle() {
		final long end = System.currentTimeMillis() + 2000;
		AppDriver.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); return System.currentTimeMillis() > end; });
	}

	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) {
		Intent next = AppDriver.nextStarted(from);
		System.out.println(" -> " + next + " " + (next == null ? "" : next.getExtras()));
		try {
			return AppDriver.launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

	static void post(String path, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:9007/heartrecovery/clientapi/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write((body + "&userId=" + com.solrora.auth.UserSession.getUserId()).getBytes("UTF-8"));
		System.out.println("POST " + new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void record() throws Exception {
		AppDriver.signIn("13800000119", "pass1234");
		post("standard/saveadvicedrug.page", "prescribedcode=0&medicinecode=202&asneed=0&notitime=08:00,20:00&dosage=1&drugunitcode=U2&noti=1");
		MainActivity main = AppDriver.launch(MainActivity.class);
		MainActivity.tabBar.selectTab(2);
		settle();
		java.util.List<String> t = AppDriver.texts(main);
		System.out.println("REC: " + t.subList(Math.max(0, t.indexOf("心率") - 2), t.size()));
		android.widget.ListView lv = (android.widget.ListView) main.findViewById(R.id.use_medicines_lv);
		System.out.println("REC rows " + lv.getChildCount());
		View row = lv.getChildAt(0);
		row.findViewById(R.id.btn_unuse_medicine).performClick();
		settle();
		t = AppDriver.texts(main);
		System.out.println("REC after: " + t.subList(Math.max(0, t.indexOf("心率") - 2), t.size()));
		System.out.println("ROWS " + StandInServer.state().rows("advicerecord"));
		MainActivity main2 = AppDriver.launch(MainActivity.class);
		MainActivity.tabBar.selectTab(2);
		settle();
		t = AppDriver.texts(main2);
		System.out.println("REC2: " + t.subList(Math.max(0, t.indexOf("心率") - 2), t.size()));
	}

	@Test
	public void mymed() throws Exception {
		AppDriver.signIn("13800000121", "pass1234");
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyUseMedicineActivity.class).putExtra("isHide", true);
		Activity my = AppDriver.launch(MyUseMedicineActivity.class, in);
		settle();
		System.out.println("MY: " + AppDriver.texts(my));
		((HeaderView) my.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		Intent selIntent = AppDriver.nextStarted(my);
		Activity sel = AppDriver.launch(MyControlDrugSelectActivity.class, selIntent);
		settle();
		System.out.println("SEL: " + AppDriver.texts(sel));
		android.widget.ExpandableListView ex = (android.widget.ExpandableListView) sel.findViewById(R.id.doctor_list_ev);
		int flat = ex.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0));
		ex.performItemClick(null, flat, 0);
		int flat2 = ex.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0));
		ex.performItemClick(null, flat2, 0);
		((HeaderView) sel.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		settle();
		System.out.println("SEL done finishing=" + sel.isFinishing());
		System.out.println("ROWS " + StandInServer.state().rows("mymedicine"));
		shadowOf(my).receiveResult(selIntent, Activity.RESULT_OK, new Intent());
		settle();
		System.out.println("MY2: " + AppDriver.texts(my));
	}

	@Test
	public void remind() throws Exception {
		AppDriver.signIn("13800000022", "pass1234");
		Activity list = AppDriver.launch(ControlMedicineRemindActivity.class);
		settle();
		System.out.println("RL: " + AppDriver.texts(list));
		list.findViewById(R.id.add_btn).performClick();
		Activity ed = follow(list);
		System.out.println("RE: " + AppDriver.texts(ed));
		ed.findViewById(R.id.save_btn).performClick();
		System.out.println("RE save empty: " + AppDriver.texts(ed));
		((android.widget.EditText) ed.findViewById(R.id.medicine_name_et)).setText("噻托溴铵");
		ed.findViewById(R.id.save_btn).performClick();
		System.out.println("RE save no end: " + AppDriver.texts(ed));
		ed.findViewById(R.id.end_date_tv).performClick();
		android.app.DatePickerDialog dp = (android.app.DatePickerDialog) dialog();
		java.util.Calendar c = java.util.Calendar.getInstance(); c.add(java.util.Calendar.DATE, 5);
		dp.updateDate(c.get(1), c.get(2), c.get(5));
		dp.getButton(Dialog.BUTTON_POSITIVE).performClick(); AppDriver.idle();
		ed.findViewById(R.id.save_btn).performClick();
		System.out.println("RE save no time: " + AppDriver.texts(ed));
		ed.findViewById(R.id.use_time1_tv).performClick();
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) dialog();
		java.util.Calendar soon = java.util.Calendar.getInstance(); soon.add(java.util.Calendar.HOUR_OF_DAY, 2); tp.updateTime(soon.get(11), soon.get(12));
		tp.getButton(Dialog.BUTTON_POSITIVE).performClick(); AppDriver.idle();
		System.out.println("RE filled: " + AppDriver.texts(ed));
		ed.findViewById(R.id.save_btn).performClick();
		AppDriver.waitFor(() -> shadowOf(ed.getApplication()).peekNextStartedService() != null);
		System.out.println("RE saved: " + AppDriver.texts(ed));
		Intent svc = shadowOf(ed.getApplication()).getNextStartedService();
		System.out.println("SVC " + svc);
		org.robolectric.Robolectric.buildIntentService(com.solrora.service.RemindAlarmService.class, svc).create().handleIntent();
		android.app.AlarmManager am = (android.app.AlarmManager) ed.getSystemService(android.content.Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm al = shadowOf(am).getNextScheduledAlarm();
		System.out.println("ALARM " + (al == null ? null : new java.util.Date(al.getTriggerAtMs()) + " " + al.operation));
		settle();
		System.out.println("RE finished " + ed.isFinishing() + " list: " + AppDriver.texts(list));
		Intent fire = shadowOf(al.operation).getSavedIntent();
		new com.solrora.receiver.RemindReceiver().onReceive(ed.getApplication(), fire);
		Intent rs = shadowOf(ed.getApplication()).getNextStartedService();
		System.out.println("RS " + rs);
		org.robolectric.Robolectric.buildIntentService(com.solrora.service.RemindService.class, rs).create().handleIntent();
		android.app.NotificationManager nm = (android.app.NotificationManager) ed.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("NOTE " + n.extras.get("android.title") + " / " + n.extras.get("android.text") + " ch=" + n.getChannelId());
	}

	@Test
	public void vaccine() throws Exception {
		AppDriver.signIn("13800000023", "pass1234");
		Activity v = AppDriver.launch(YiMiaoRemindActivity.class);
		settle();
		System.out.println("VA: " + AppDriver.texts(v));
		v.findViewById(R.id.start_flugrippe_data_rl).performClick();
		System.out.println("VA adv first: " + AppDriver.texts(v));
		v.findViewById(R.id.last_flugrippe_time).performClick();
		android.app.DatePickerDialog dp = (android.app.DatePickerDialog) dialog();
		java.util.Calendar c = java.util.Calendar.getInstance(); c.add(java.util.Calendar.MONTH, -10);
		dp.updateDate(c.get(1), c.get(2), c.get(5));
		dp.getButton(Dialog.BUTTON_POSITIVE).performClick(); AppDriver.idle();
		System.out.println("VA last: " + AppDriver.texts(v));
		v.findViewById(R.id.start_flugrippe_time).performClick();
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) dialog();
		tp.updateTime(9, 30);
		tp.getButton(Dialog.BUTTON_POSITIVE).performClick(); AppDriver.idle();
		System.out.println("VA time: " + AppDriver.texts(v));
		((android.widget.CheckBox) v.findViewById(R.id.flugrippe_msg_push_tip)).setChecked(true);
		((HeaderView) v.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		settle();
		System.out.println("VA saved: " + AppDriver.texts(v));
		System.out.println("ROWS " + StandInServer.state().rows("vaccine"));
		Activity v2 = AppDriver.launch(YiMiaoRemindActivity.class);
		settle();
		System.out.println("VA2: " + AppDriver.texts(v2));
	}

	@Test
	public void explore2() throws Exception {
		AppDriver.signIn("13800000020", "pass1234");
		Activity st = AppDriver.launch(StandardTreatmentActivity.class);
		settle();
		System.out.println("ST: " + AppDriver.texts(st));
		st.findViewById(R.id.btn_add_medicine).performClick();
		Activity wh = follow(st);
		settle();
		System.out.println("WH: " + AppDriver.texts(wh));
		wh.findViewById(R.id.save_btn).performClick();
		System.out.println("WH empty save: " + AppDriver.texts(wh));
		ListView lv = (ListView) wh.findViewById(R.id.medicine_lv);
		System.out.println("WH count " + lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		wh.findViewById(R.id.save_btn).performClick();
		Activity ed = follow(wh);
		settle();
		System.out.println("ED: " + AppDriver.texts(ed));
		HeaderView h = (HeaderView) ed.findViewById(R.id.headerView);
		h.getRightBtnTv().performClick();
		System.out.println("ED save empty: " + AppDriver.texts(ed));
		ed.findViewById(R.id.rl_each_dosage).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((AbstractWheel) d.findViewById(R.id.wv_selectdosage)).setCurrentItem(1);
		d.findViewById(R.id.tv_confirm).performClick();
		AppDriver.idle();
		System.out.println("ED dosage: " + AppDriver.texts(ed));
		h.getRightBtnTv().performClick();
		System.out.println("ED save no time: " + AppDriver.texts(ed));
		ed.findViewById(R.id.rl_medicineTime).performClick();
		d = ShadowDialog.getLatestDialog();
		((AbstractWheel) d.findViewById(R.id.wv_drugFirst)).setCurrentItem(32);
		((AbstractWheel) d.findViewById(R.id.wv_drugSecond)).setCurrentItem(80);
		d.findViewById(R.id.tv_confirm).performClick();
		AppDriver.idle();
		System.out.println("ED time: " + AppDriver.texts(ed));
		h.getRightBtnTv().performClick();
		settle();
		System.out.println("ED saved: " + AppDriver.texts(ed) + " finishing=" + ed.isFinishing());
		System.out.println("ROWS " + StandInServer.state().rows("prescribed"));
		Activity st2 = AppDriver.launch(StandardTreatmentActivity.class);
		settle();
		System.out.println("ST2: " + AppDriver.texts(st2));
		View list = st2.findViewById(R.id.prescribedMedicationListView);
		((android.view.ViewGroup) list).getChildAt(0).performClick();
		Activity ed2 = follow(st2);
		settle();
		System.out.println("ED2: " + AppDriver.texts(ed2));
		ed2.findViewById(R.id.btn_delet).performClick();
		d = ShadowDialog.getLatestDialog();
		System.out.println("DEL dialog " + d);
	}
}

/*
 * Keeps the form's values in four fields (visit date, days before, reminder time, interval), fills
 * them in onCreate from the edited ConsultaionSet or leaves the defaults, and redraws every row
 * from those fields through refreshViews. Each row click opens a DialogUtil picker or list whose
 * confirm callback writes one field and redraws. save checks that a date and a time were chosen,
 * copies the fields into a parameter map for UserMedicineRequestProvider and runs the request
 * locally. The request is kept so onDestroy can cancel it.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.ConsultaionSet;
import com.solrora.request.Request;
import com.solrora.request.provider.UserMedicineRequestProvider;
import com.solrora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 复诊提醒设置
 * Form for one return-visit reminder: the visit day, how many days before it the reminder starts,
 * the time of day and how often it repeats. The "consultaionSet" argument, when present, is the
 * reminder being edited. Saving stores it on the device through SaveMedicineRequest, which also
 * re-arms the reminders and closes the page.
 */
public class ConsulationFragment extends Fragment implements View.OnClickListener {

	/** 提前提醒的天数 */
	private static final int[] DAYS_BEFORE = { 1, 2, 3, 5, 7 };
	/** 重复提醒的间隔天数 */
	private static final int[] INTERVALS = { 1, 2, 3, 7 };

	/**
	 * The host activity, set in onAttach and used for dialogs and requests.
	 */
	private Context context;
	/**
	 * Null for a new reminder; when present, its values seed the form and its id makes the save an
	 * edit.
	 */
	private ConsultaionSet consultaionSet;
	private Request saveRequest;

	private TextView visitDateText;
	private TextView daysBeforeText;
	private TextView remindTimeText;
	private TextView intervalText;
	private Button saveButton;

	private String visitDate;
	/**
	 * Default of one day before, kept when the stored reminder has no start value.
	 */
	private int daysBefore = 1;
	private String remindTime;
	/**
	 * Default repeat of every day, also the fallback when the stored interval cannot be parsed.
	 */
	private int interval = 1;

	/**
	 * One formatter per fragment; it zero-pads month and day, so month 3, day 5 comes out as
	 * "-03-05" after the year.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment edits a new reminder: visitDate and remindTime stay null
		// until picked.
		if (getArguments() != null) {
			consultaionSet = (ConsultaionSet) getArguments().getSerializable("consultaionSet");
		}
		if (consultaionSet != null) {
			visitDate = consultaionSet.getVisitDateTime();
			// getStartRemindTime returns a boxed value; the null check prevents an unboxing
			// NullPointerException and keeps the default of 1.
			if (consultaionSet.getStartRemindTime() != null) {
				daysBefore = consultaionSet.getStartRemindTime();
			}
			remindTime = consultaionSet.getRemindTime();
			// The interval is stored as text, so " 3 " becomes 3 after trim. Catching
			// RuntimeException covers both a NumberFormatException and a NullPointerException from
			// a missing interval, and either one resets to 1.
			try {
				interval = Integer.parseInt(consultaionSet.getInterval().trim());
			} catch (RuntimeException e) {
				interval = 1;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_consulation_remind, container, false);
		visitDateText = (TextView) root.findViewById(R.id.consu_date_tv);
		daysBeforeText = (TextView) root.findViewById(R.id.start_remind_tv);
		remindTimeText = (TextView) root.findViewById(R.id.remind_time_tv);
		intervalText = (TextView) root.findViewById(R.id.interval_tv);
		saveButton = (Button) root.findViewById(R.id.save_btn);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		visitDateText.setOnClickListener(this);
		daysBeforeText.setOnClickListener(this);
		remindTimeText.setOnClickListener(this);
		intervalText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		refreshViews();
	}

	private void refreshViews() {
		// Fields still null show as empty rows until the user picks a value.
		visitDateText.setText(visitDate);
		// For example, daysBefore 3 is shown as "提前3天".
		daysBeforeText.setText("提前" + daysBefore + "天");
		remindTimeText.setText(remindTime);
		intervalText.setText(intervalName(interval));
	}

	private static String intervalName(int days) {
		// An interval of 1 reads "每天" and 7 reads "每7天"; the same labels fill the interval list.
		return days == 1 ? "每天" : "每" + days + "天";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consu_date_tv:
			// The picked day is stored as a "yyyy-MM-dd" string, which is also the form sent on
			// save.
			DialogUtil.showDatePicker(context, null, new DialogUtil.EmptyCallback<Calendar>() {
				@Override
				public void onConfirm(Calendar calendar) {
					visitDate = dateFormat.format(calendar.getTime());
					refreshViews();
				}
			});
			break;
		case R.id.start_remind_tv:
			List<DialogUtil.DialogItem> dayItems = new ArrayList<DialogUtil.DialogItem>();
			// Each list item's id is its day count, so the confirm callback can store item.id
			// directly.
			for (int days : DAYS_BEFORE) {
				dayItems.add(new DialogUtil.DialogItem(days, "提前" + days + "天"));
			}
			DialogUtil.showListDialog(context, "提前提醒", dayItems, new DialogUtil.EmptyCallback<DialogUtil.DialogItem>() {
				@Override
				public void onConfirm(DialogUtil.DialogItem item) {
					// The chosen id comes from DAYS_BEFORE, so daysBefore only takes one of those
					// five values once a choice is made.
					daysBefore = item.id;
					refreshViews();
				}
			});
			break;
		case R.id.remind_time_tv:
			DialogUtil.showTimePicker(context, null, new DialogUtil.EmptyCallback<Calendar>() {
				@Override
				public void onConfirm(Calendar calendar) {
					// Hour and minute are zero-padded, so 9:05 becomes "09:05".
					remindTime = String.format(Locale.CHINA, "%02d:%02d",
							calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
					refreshViews();
				}
			});
			break;
		case R.id.interval_tv:
			List<DialogUtil.DialogItem> intervalItems = new ArrayList<DialogUtil.DialogItem>();
			// Ids are the interval day counts and the labels come from intervalName, so the list
			// and the row read alike.
			for (int days : INTERVALS) {
				intervalItems.add(new DialogUtil.DialogItem(days, intervalName(days)));
			}
			DialogUtil.showListDialog(context, "重复提醒", intervalItems, new DialogUtil.EmptyCallback<DialogUtil.DialogItem>() {
				@Override
				public void onConfirm(DialogUtil.DialogItem item) {
					interval = item.id;
					refreshViews();
				}
			});
			break;
		case R.id.save_btn:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// Both required values are checked before any parameters are built; a missing one shows a
		// message and nothing is saved.
		if (TextUtils.isEmpty(visitDate)) {
			DialogUtil.showMessage(context, R.string.records_consultation_date_empty);
			return;
		}
		if (TextUtils.isEmpty(remindTime)) {
			DialogUtil.showMessage(context, R.string.records_remind_time_empty);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Any type other than 1 is saved as a return visit.
		params.put(UserMedicineRequestProvider.processTypeKey, 2);
		// The id goes in only when editing a stored reminder that has one; a new reminder is sent
		// without it.
		if (consultaionSet != null && consultaionSet.getId() != null) {
			params.put("id", consultaionSet.getId());
		}
		params.put("consuDate", visitDate);
		// "starttime" carries the number of days before the visit, not a time of day.
		params.put("starttime", daysBefore);
		params.put("repeatInterval", interval);
		params.put("remindTime", remindTime);
		// Each save replaces saveRequest, so only the latest save can be cancelled in onDestroy.
		saveRequest = new UserMedicineRequestProvider(context).createRequest(params);
		// Stored on the device only; SaveMedicineRequest has no server call.
		saveRequest.processLocally();
	}

	@Override
	public void onDestroy() {
		if (saveRequest != null) {
			saveRequest.cancel();
		}
		super.onDestroy();
	}
}

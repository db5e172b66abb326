/*
 * Edits one reminder whose state lives in fields: dates as yyyy-MM-dd strings, a frequency from 1
 * to MAX_TIMES, and one time string per slot. onCreate fills those fields from the argument, or
 * sets today as the start date for a new reminder. Each picker writes one field and calls
 * refreshViews, which redraws the views from the fields. save checks the name, both dates, their
 * order and the times in use, then passes a parameter map to UserMedicineRequestProvider and
 * processes the request locally.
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
import android.widget.EditText;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.UseMedicineSet;
import com.solrora.request.Request;
import com.solrora.request.provider.UserMedicineRequestProvider;
import com.solrora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 服药提醒设置
 * Form for one medication reminder: medicine name, the days it runs and up to five dose times a
 * day. The "useMedicineSet" argument, when present, is the reminder being edited. Saving stores it
 * on the device through SaveMedicineRequest, which also re-arms the reminders and closes the page.
 */
public class UseMedicineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Sets the size of both time arrays and of the id tables, and is the highest frequency the
	 * dialog offers.
	 */
	private static final int MAX_TIMES = 5;

	private Context context;
	private UseMedicineSet useMedicineSet;
	private Request saveRequest;

	private EditText nameEdit;
	private TextView startDateText;
	private TextView endDateText;
	private TextView frequencyText;
	/**
	 * Index i of timeRows, timeTexts and useTimes all refer to the same dose slot.
	 */
	private View[] timeRows = new View[MAX_TIMES];
	private TextView[] timeTexts = new TextView[MAX_TIMES];
	private Button saveButton;

	private String startDate;
	private String endDate;
	/**
	 * Defaults to 1, so a new reminder shows a single time row.
	 */
	private int frequency = 1;
	/**
	 * Slots above the current frequency keep their values, so lowering the frequency and raising
	 * it again brings back the earlier times.
	 */
	private String[] useTimes = new String[MAX_TIMES];

	/**
	 * A fixed locale keeps the output in the yyyy-MM-dd pattern that save compares as strings,
	 * whatever the device settings.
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
		if (getArguments() != null) {
			useMedicineSet = (UseMedicineSet) getArguments().getSerializable("useMedicineSet");
		}
		if (useMedicineSet != null) {
			startDate = useMedicineSet.getStartRemindTime();
			endDate = useMedicineSet.getEndRemindTime();
			// A null or non-positive stored frequency keeps the default of 1, and a larger one is
			// clipped, so 7 becomes 5.
			if (useMedicineSet.getFrequency() != null && useMedicineSet.getFrequency() > 0) {
				frequency = Math.min(useMedicineSet.getFrequency(), MAX_TIMES);
			}
			// All five stored times are copied even when the frequency is lower; hidden slots are
			// dropped again at save.
			useTimes[0] = useMedicineSet.getFirstUse();
			useTimes[1] = useMedicineSet.getTwoUse();
			useTimes[2] = useMedicineSet.getThirdUse();
			useTimes[3] = useMedicineSet.getFourUse();
			useTimes[4] = useMedicineSet.getFirveUse();
		} else {
			// The end date stays null for a new reminder, so the user must pick one before save
			// accepts the form.
			startDate = dateFormat.format(Calendar.getInstance().getTime());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_use_medicine_remind, container, false);
		nameEdit = (EditText) root.findViewById(R.id.medicine_name_et);
		startDateText = (TextView) root.findViewById(R.id.start_date_tv);
		endDateText = (TextView) root.findViewById(R.id.end_date_tv);
		frequencyText = (TextView) root.findViewById(R.id.frequency_tv);
		int[] rowIds = { R.id.use_time1_ll, R.id.use_time2_ll, R.id.use_time3_ll, R.id.use_time4_ll, R.id.use_time5_ll };
		int[] timeIds = { R.id.use_time1_tv, R.id.use_time2_tv, R.id.use_time3_tv, R.id.use_time4_tv, R.id.use_time5_tv };
		for (int i = 0; i < MAX_TIMES; i++) {
			timeRows[i] = root.findViewById(rowIds[i]);
			timeTexts[i] = (TextView) root.findViewById(timeIds[i]);
		}
		saveButton = (Button) root.findViewById(R.id.save_btn);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (useMedicineSet != null) {
			// The name is set once here and not in refreshViews, so later picker redraws never
			// overwrite text the user has typed.
			nameEdit.setText(useMedicineSet.getMedicineName());
		}
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		frequencyText.setOnClickListener(this);
		for (int i = 0; i < MAX_TIMES; i++) {
			// The tag holds the slot index that onClick reads back to tell the five time views
			// apart.
			timeTexts[i].setTag(i);
			timeTexts[i].setOnClickListener(this);
		}
		saveButton.setOnClickListener(this);
		refreshViews();
	}

	private void refreshViews() {
		startDateText.setText(startDate);
		endDateText.setText(endDate);
		frequencyText.setText(frequency + "次");
		for (int i = 0; i < MAX_TIMES; i++) {
			// Rows at an index equal to or above the frequency are hidden; with frequency 3, rows
			// 0 to 2 show.
			timeRows[i].setVisibility(i < frequency ? View.VISIBLE : View.GONE);
			timeTexts[i].setText(useTimes[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_tv:
			chooseDate(true);
			break;
		case R.id.end_date_tv:
			chooseDate(false);
			break;
		case R.id.frequency_tv:
			chooseFrequency();
			break;
		case R.id.save_btn:
			save();
			break;
		default:
			// Time views have no case of their own and are recognised by their Integer tag; any
			// other view is ignored.
			if (v.getTag() instanceof Integer) {
				chooseTime((Integer) v.getTag());
			}
			break;
		}
	}

	private void chooseDate(final boolean start) {
		DialogUtil.showDatePicker(context, null, new DialogUtil.EmptyCallback<Calendar>() {
			@Override
			public void onConfirm(Calendar calendar) {
				String date = dateFormat.format(calendar.getTime());
				if (start) {
					startDate = date;
				} else {
					endDate = date;
				}
				refreshViews();
			}
		});
	}

	private void chooseFrequency() {
		List<DialogUtil.DialogItem> items = new ArrayList<DialogUtil.DialogItem>();
		for (int i = 1; i <= MAX_TIMES; i++) {
			// The item id is the count itself, which onConfirm stores as the frequency.
			items.add(new DialogUtil.DialogItem(i, i + "次"));
		}
		DialogUtil.showListDialog(context, "每日用药次数", items, new DialogUtil.EmptyCallback<DialogUtil.DialogItem>() {
			@Override
			public void onConfirm(DialogUtil.DialogItem item) {
				frequency = item.id;
				refreshViews();
			}
		});
	}

	private void chooseTime(final int index) {
		DialogUtil.showTimePicker(context, null, new DialogUtil.EmptyCallback<Calendar>() {
			@Override
			public void onConfirm(Calendar calendar) {
				// Gives zero-padded 24-hour text, so 8:05 becomes "08:05" and equal times are
				// equal strings for the duplicate check.
				useTimes[index] = String.format(Locale.CHINA, "%02d:%02d",
						calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				refreshViews();
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			DialogUtil.showMessage(context, R.string.records_medicine_name_empty);
			return;
		}
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			DialogUtil.showMessage(context, R.string.records_remind_date_empty);
			return;
		}
		// Same "yyyy-MM-dd" format, so the strings compare as the dates do.
		if (endDate.compareTo(startDate) < 0) {
			DialogUtil.showMessage(context, R.string.records_remind_date_order);
			return;
		}
		Set<String> times = new HashSet<String>();
		// Only slots below the frequency are checked. An empty slot fails, and so does a repeat:
		// 08:00 twice gives the same-time alert.
		for (int i = 0; i < frequency; i++) {
			if (TextUtils.isEmpty(useTimes[i])) {
				DialogUtil.showMessage(context, R.string.toast_no_time);
				return;
			}
			if (!times.add(useTimes[i])) {
				DialogUtil.showMessage(context, R.string.choose_time_same_alert);
				return;
			}
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(UserMedicineRequestProvider.processTypeKey, 1);
		// An id is sent only when an existing reminder with an id is being edited; otherwise the
		// entry is saved as a new one.
		if (useMedicineSet != null && useMedicineSet.getId() != null) {
			params.put("id", useMedicineSet.getId());
		}
		params.put("medicineName", name);
		params.put("starttime", startDate);
		params.put("endtime", endDate);
		params.put("frequency", frequency);
		// Always writes the keys frequency0 to frequency4, with null for the unused ones.
		for (int i = 0; i < MAX_TIMES; i++) {
			// Only the times in use are kept.
			params.put("frequency" + i, i < frequency ? useTimes[i] : null);
		}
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

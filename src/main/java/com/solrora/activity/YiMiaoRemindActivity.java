/*
 * Keeps one reminder each for the flu and the pneumonia vaccine: the date of the last shot, a
 * reminder date, a reminder time and a push switch. On start the activity registers on EventBus
 * and asks for stored vaccine data, and onEventMainThread(VaccineModel) fills the form from the
 * reply. Picking a last-shot date or a number of advance days works out the next due date and
 * writes the reminder date, which is the due date minus advanceDays. The time picker then checks
 * that the chosen date and time lie in the future. The header's right button sends one save
 * request for each vaccine whose three fields are filled.
 */
package com.solrora.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.fragment.AddSeeDoctorRecordFragment;
import com.solrora.dao.Vaccine;
import com.solrora.mode.VaccineModel;
import com.solrora.request.SaveVaccineRequest;
import com.solrora.request.provider.RequestProvider;
import com.solrora.request.provider.VaccineRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 流感与肺炎疫苗提醒
 */
public class YiMiaoRemindActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener

{
	private HeaderView headerView;
	private PullToRefreshListView refreshListView;
	private AddSeeDoctorRecordFragment addRecordFragment;
	private FragmentManager fragmentManager;

	private Context context;
	private RelativeLayout flugrippeDataLayout;
	private TextView lastFlugrippeTime;
	private TextView flugrippeStartDate;
	private TextView flugrippeStartTime;
	private CheckBox flugrippePushCheck;

	private RelativeLayout pneumoniaDataLayout;
	private TextView lastPneumoniaTime;
	private TextView pneumoniaStartDate;
	private TextView pneumoniaStartTime;
	private CheckBox pneumoniaPushCheck;

	/**
	 * Text form of every date field; parseDate reads these strings back with its own formatter of
	 * the same pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	/**
	 * Used only to pull the four-digit year out of a timestamp for the two year-sum methods.
	 */
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
			Locale.CANADA);

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.CHINA);
	/**
	 * Days before the due date that the reminder starts, 7 until changed. One field serves both
	 * vaccines, so an advance-day pick for one also changes the next computation for the other.
	 */
	private int advanceDays = 7;

	/**
	 * Copies of the two checkboxes, set in onCheckedChanged; saveReminders reads them for
	 * acceptreminder and for its incomplete-form check.
	 */
	private boolean flugrippePushEnabled;
	private boolean pneumoniaPushEnabled;

	/**
	 * Written only by saveReminders: true when the last-shot date, reminder date and reminder time
	 * of that vaccine are all filled.
	 */
	private boolean flugrippeComplete;
	private boolean pneumoniaComplete;

	private RequestProvider requestProvider;

	/**
	 * Stays false until the first VaccineModel has filled the form, so setChecked calls made while
	 * loading show no toast.
	 */
	private boolean vaccineLoaded = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yimiao_remind;
	}

	@Override
	protected void initData() {
		// Paired with the unregister in onDestroy; without it neither onEventMainThread method is
		// called.
		EventBus.getDefault().register(this);
		context = this;

	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		flugrippeDataLayout = (RelativeLayout) findViewById(R.id.start_flugrippe_data_rl);
		lastFlugrippeTime = (TextView) findViewById(R.id.last_flugrippe_time);
		flugrippeStartDate = (TextView) findViewById(R.id.start_flugrippe_data);
		flugrippeStartTime = (TextView) findViewById(R.id.start_flugrippe_time);
		flugrippePushCheck = (CheckBox) findViewById(R.id.flugrippe_msg_push_tip);
		// The start date views carry an advance-day count as their tag, 7 for flu and 1 for
		// pneumonia; each advance-day pick replaces it.
		flugrippeStartDate.setTag(Integer.valueOf(7));

		pneumoniaDataLayout = (RelativeLayout) findViewById(R.id.start_pneumonia_data_rl);
		lastPneumoniaTime = (TextView) findViewById(R.id.last_pneumonia_time);
		pneumoniaStartDate = (TextView) findViewById(R.id.start_pneumonia_date);
		pneumoniaStartTime = (TextView) findViewById(R.id.start_pneumonia_time);
		pneumoniaPushCheck = (CheckBox) findViewById(R.id.pneumonia_msg_push_tip);
		pneumoniaStartDate
				.setTag(Integer.valueOf(1));
		flugrippeDataLayout.setOnClickListener(this);
		flugrippeStartTime.setOnClickListener(this);
		lastFlugrippeTime.setOnClickListener(this);
		pneumoniaStartTime.setOnClickListener(this);
		pneumoniaDataLayout.setOnClickListener(this);
		lastPneumoniaTime.setOnClickListener(this);
		flugrippePushCheck.setOnCheckedChangeListener(this);
		pneumoniaPushCheck.setOnCheckedChangeListener(this);
		// Runs after all views are found because the reply is written into them.
		requestVaccineInfo();
	}

	/**
	 * Shows the 1 to 30 day list and, on a pick, recomputes the reminder date for the vaccine that
	 * startDateView belongs to.
	 */
	private void showAdvanceDaysPicker(final TextView startDateView,
			final TextView lastTimeView) {
		List<DialogUtil.DialogItem> items = buildAdvanceDayOptions();
		DialogUtil.showListDialog(context, "选择开始提醒日期", items,
				new DialogUtil.EmptyCallback() {
					@Override
					public void onConfirm(Object selected) {
						onAdvanceDaySelected((DialogUtil.DialogItem) selected);
					}

					public void onAdvanceDaySelected(DialogUtil.DialogItem result) {
						startDateView.setTag(result.id);
						// The option id is the day count of its label (ids run 1 to 30); the id
						// also stays on the view as its tag.
						advanceDays = result.id;
						// parseDate gives 0 for text that does not parse; onClick opens this
						// picker only once the last-shot field has text.
						long lastVaccineTime = parseDate(lastTimeView.getText().toString());
						long daysToDue = 0;
						// Flu is due the last-shot date plus the lengths of the calendar years
						// from its year up to the year before the current one. Pneumonia uses
						// daysForYearsAhead, which counts at least five years.
						if (startDateView.getId() == R.id.start_flugrippe_data) {
							daysToDue = daysForYearsElapsed(Integer
									.parseInt(yearFormat
											.format(lastVaccineTime)));
						} else {
							daysToDue = daysForYearsAhead(Integer
									.parseInt(yearFormat.format(lastVaccineTime)));
						}

						// daysToDue is a day count; multiplying by 24*3600*1000L in long gives
						// milliseconds, e.g. 365 days is 31,536,000,000 ms, which would overflow
						// an int.
						long afterTime = lastVaccineTime + daysToDue * 24 * 3600 * 1000L;
						// Formatting now and parsing it back gives today's midnight, so it
						// compares with the date-only lastVaccineTime day by day.
						long nowTime = parseDate(dateFormat
								.format(new Date(System.currentTimeMillis())));
						long advance = advanceDays * 24 * 3600 * 1000L;
						if (afterTime < nowTime) {
							// The two times are equal only when daysToDue is 0, meaning a flu shot
							// given in the current year; then no overdue message is shown.
							if (lastVaccineTime != afterTime) {
								DialogUtil.showMessage(YiMiaoRemindActivity.this,
										"您今年的注射时间已过，请尽快注射");
							}
							// The next reminder is one cycle after the due date minus the advance:
							// 365 days for flu, 5 × 365 days for pneumonia. 365*24*3600 is
							// 31,536,000, which fits in an int; the 1000L turns the product into a
							// long before it can overflow.
							long beginTime = 0;
							if (startDateView.getId() == R.id.start_flugrippe_data) {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										- advance;
							} else {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										* 5 - advance;
							}
							startDateView
									.setText(dateFormat.format(new Date(
											beginTime)));
						} else if (afterTime == nowTime) {
							// Due today: the reminder date is moved one year past the due date,
							// minus the advance.
							long beginTime = 0;
							if (lastVaccineTime != afterTime) {
								DialogUtil.showMessage(
										YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
							}
							if (lastVaccineTime != afterTime) {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										- advance;
								DialogUtil.showMessage(
										YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
							} else {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										- advance;
							}
							startDateView
									.setText(dateFormat.format(new Date(
											beginTime)));

						} else {
							// Due in the future: the reminder starts advanceDays before it. If
							// that day has already passed, for example a due date 3 days away with
							// 7 advance days, the field is cleared and the user must pick fewer
							// days.
							long beginTime = afterTime - advance;
							if (beginTime < nowTime) {
								DialogUtil.showMessage(
										YiMiaoRemindActivity.this,
										"您选择的提醒时间已过,请从新选择提醒提前天数");
								startDateView.setText("");
							} else if (beginTime == nowTime) {
								startDateView.setText(dateFormat
										.format(new Date(beginTime)));
							} else {
								startDateView.setText(dateFormat
										.format(new Date(beginTime)));
							}
						}
					}
				});
	}

	/**
	 * Sums the lengths of the years from expectedYear up to, but not including, the end year. The
	 * end year is the current year, raised to expectedYear + 5 when fewer than five years have
	 * passed. A shot three years back counts five years, 1825 or 1826 days; a shot seven years
	 * back counts seven years.
	 */
	public int daysForYearsAhead(int expectedYear) {
		int days = 0;
		Date now = new Date(System.currentTimeMillis());
		int nowYear = Integer.parseInt(yearFormat.format(now));
		if (nowYear - expectedYear < 5) {
			nowYear = expectedYear + 5;
		}
		for (int i = expectedYear; i < nowYear; i++) {
			// Gregorian rule: years divisible by 4 are leap years except century years, which are
			// leap years only when divisible by 400.
			if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0)
				days += 366;
			else
				days += 365;
		}
		return days;
	}

	/**
	 * Same sum with no five-year floor: a shot in the current year gives 0, and a shot last year
	 * gives 365 or 366.
	 */
	public int daysForYearsElapsed(int expectedYear) {
		int days = 0;
		Date now = new Date(System.currentTimeMillis());
		int nowYear = Integer.parseInt(yearFormat.format(now));
		for (int i = expectedYear; i < nowYear; i++) {
			if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0)
				days += 366;
			else
				days += 365;
		}
		return days;
	}

	/**
	 * The view's tag holds the last accepted Calendar, so the picker reopens at that time; it is
	 * null until the first accepted pick.
	 */
	public void showTimePicker(final TextView timeView,
			final SimpleDateFormat format) {
		Calendar calendar = (Calendar) timeView.getTag();
		DialogUtil.showTimePicker2(context, calendar,
				new DialogUtil.EmptyCallback() {
					@Override
					public void onConfirm(Object selected) {
						onTimeSelected((Calendar) selected);
					}

					public void onTimeSelected(Calendar result) {
						// Builds "yyyy-MM-dd HH:mm:00" from the matching reminder date.
						// parseDateTime returns 0 for text that does not parse, so a bad date also
						// counts as past and clears the time.
						String startTime = "";
						if (timeView.getId() == R.id.start_flugrippe_time) {
							startTime = flugrippeStartDate.getText().toString()
									+ " "
									+ format.format(result.getTime())
									+ ":00";
						} else {
							startTime = pneumoniaStartDate.getText().toString()
									+ " "
									+ format.format(result.getTime())
									+ ":00";
						}

						if (parseDateTime(startTime) < System
								.currentTimeMillis()) {
							DialogUtil.showMessage(context, "您选择的提醒时间已过，请从新选择");
							timeView.setText("");
						} else {
							// Tag and text change only on an accepted time; a time in the past
							// leaves the tag at its old value.
							timeView.setTag(result);
							timeView.setText(format.format(result.getTime()));

						}
					}
				});
	}

	/**
	 * Picks the last-shot date and then derives the reminder date the same way as
	 * showAdvanceDaysPicker, using whatever advanceDays currently holds.
	 */
	private void showStartDatePicker(final TextView lastTimeView,
			final TextView startDateView) {
		Calendar calendar = (Calendar) lastTimeView.getTag();

		DialogUtil.showDatePicker(context, calendar,
				new DialogUtil.EmptyCallback() {
					@Override
					public void onConfirm(Object selected) {
						onDateSelected((Calendar) selected);
					}

					public void onDateSelected(Calendar calendar) {

						// Storing the Calendar as the tag lets the date picker reopen on this
						// date.
						lastTimeView.setTag(calendar);
						lastTimeView.setText(dateFormat.format(calendar
								.getTime()));

						long lastVaccineTime = parseDate(lastTimeView.getText().toString());
						long daysToDue = 0;
						if (lastTimeView.getId() == R.id.last_flugrippe_time) {
							daysToDue = daysForYearsElapsed(Integer
									.parseInt(yearFormat
											.format(lastVaccineTime)));
						} else {
							daysToDue = daysForYearsAhead(Integer
									.parseInt(yearFormat.format(lastVaccineTime)));
						}

						long afterTime = lastVaccineTime + daysToDue * 24 * 3600 * 1000L;
						long nowTime = parseDate(dateFormat
								.format(new Date(System.currentTimeMillis())));
						long advance = advanceDays * 24 * 3600 * 1000L;
						if (afterTime < nowTime) {
							if (lastVaccineTime != afterTime) {
								DialogUtil.showMessage(YiMiaoRemindActivity.this,
										"您今年的注射时间已过，请尽快注射");
							}
							long beginTime = 0;
							if (lastTimeView.getId() == R.id.last_flugrippe_time) {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										- advance;
							} else {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										* 5 - advance;
							}
							startDateView
									.setText(dateFormat
											.format(new Date(beginTime)));
						} else if (afterTime == nowTime) {
							// When the due date differs from the shot date, the reminder date is
							// set advanceDays before today. When they match, as with a flu shot
							// given today, it moves to a year after the due date instead.
							long beginTime = nowTime - advance;
							if (lastVaccineTime != afterTime) {
								DialogUtil.showMessage(
										YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
							} else {
								beginTime = afterTime + 365 * 24 * 3600 * 1000L
										- advance;
							}
							startDateView
									.setText(dateFormat
											.format(new Date(beginTime)));
						} else {
							long beginTime = afterTime - advance;
							if (beginTime < nowTime) {
								DialogUtil.showMessage(
										YiMiaoRemindActivity.this,
										"您选择的提醒时间已过,请从新选择提醒提前天数");
								startDateView.setText("");
							} else if (beginTime == nowTime) {
								startDateView.setText(dateFormat
										.format(new Date(beginTime)));
							} else {
								startDateView.setText(dateFormat
										.format(new Date(beginTime)));
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Reminder dates need a last-shot date first, and reminder times need both the last-shot
		// date and the reminder date. Otherwise the user gets a message and no picker opens.
		switch (v.getId()) {
		case R.id.last_flugrippe_time:
			showStartDatePicker(lastFlugrippeTime, flugrippeStartDate);
			break;
		case R.id.start_flugrippe_data_rl:
			if (!isFilled(lastFlugrippeTime)) {
				DialogUtil.showMessage(context, "请先完善上次接种时间");
				return;
			}
			showAdvanceDaysPicker(flugrippeStartDate, lastFlugrippeTime);
			break;
		case R.id.start_flugrippe_time:
			if (!isFilled(lastFlugrippeTime) || !isFilled(flugrippeStartDate)) {
				DialogUtil.showMessage(context, "请先完善上次接种时间和提醒日期");
				return;
			}

			showTimePicker(flugrippeStartTime, timeFormat);
			break;
		case R.id.last_pneumonia_time:
			showStartDatePicker(lastPneumoniaTime, pneumoniaStartDate);
			break;
		case R.id.start_pneumonia_data_rl:
			if (!isFilled(lastPneumoniaTime)) {
				DialogUtil.showMessage(context, "请先完善上次接种时间");
				return;
			}
			showAdvanceDaysPicker(pneumoniaStartDate, lastPneumoniaTime);
			break;
		case R.id.start_pneumonia_time:
			if (!isFilled(lastPneumoniaTime) || !isFilled(pneumoniaStartDate)) {
				DialogUtil.showMessage(context, "请先完善上次接种时间和提醒日期");
				return;
			}
			showTimePicker(pneumoniaStartTime, timeFormat);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the new state in the matching push flag; showPushToast stays silent until data
		// has loaded.
		switch (buttonView.getId()) {
		case R.id.flugrippe_msg_push_tip:
			flugrippePushEnabled = isChecked;
			showPushToast(isChecked);
			break;
		case R.id.pneumonia_msg_push_tip:
			pneumoniaPushEnabled = isChecked;
			showPushToast(isChecked);
			break;
		default:
			break;
		}
	}

	private void showPushToast(boolean isChecked) {
		if (vaccineLoaded) {
			if (isChecked) {
				DialogUtil.showMessage(this, getString(R.string.vaccine_open));
			} else {
				DialogUtil.showMessage(this, getString(R.string.vaccine_close));
			}
		}
	}

	/**
	 * Text made only of spaces still counts as filled.
	 */
	public boolean isFilled(TextView view) {
		return !TextUtils.isEmpty(view.getText().toString());
	}

	/**
	 * Item ids run from 1 to 30, and each label is built from its id, so a picked id is a day
	 * count.
	 */
	private List<DialogUtil.DialogItem> buildAdvanceDayOptions() {
		List<DialogUtil.DialogItem> items = new ArrayList<DialogUtil.DialogItem>();
		for (int i = 1; i < 31; i++) {
			items.add(new DialogUtil.DialogItem(i, "提前" + i + "天"));
		}
		return items;
	}

	/**
	 * Takes String events posted on EventBus and does nothing with them.
	 */
	public void onEventMainThread(String msg) {

	}

	/**
	 * Parses with a default-locale formatter made on each call and returns 0L, the epoch, when the
	 * text does not parse, so callers get a very early time instead of an exception.
	 */
	public Long parseDate(String date) {
		Long time = 0L;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			time = f.parse(date).getTime();
		} catch (ParseException e) {
		}
		return time;
	}

	/**
	 * Same as parseDate for "yyyy-MM-dd HH:mm:ss", the form the time picker builds and
	 * saveReminders sends.
	 */
	public Long parseDateTime(String timeText) {
		Long time = 0L;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = f.parse(timeText).getTime();
		} catch (ParseException e) {
		}
		return time;
	}

	@Override
	protected void bindListeners() {
		// The left button closes the screen without saving; the right button runs the default
		// handling and then saveReminders.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				super.onRightButtonClick(v);
				saveReminders();
			}
		});
	}

	/**
	 * Vaccinetype 0 fills the flu fields and any other value fills pneumonia. remindhour must have
	 * the form "date time", or remindParts[1] throws. data.count must not be more than the list size.
	 */
	public void onEventMainThread(VaccineModel vaccineModel) {
		List<Vaccine> vaccines = vaccineModel.data.vaccines;
		for (int i = 0; i < vaccineModel.data.count; i++) {
			if (vaccines.get(i).getVaccinetype() == 0) {
				// Splits remindhour on a space: the first part goes to the reminder date field,
				// the second to the reminder time field.
				String[] remindParts = vaccines.get(i).getRemindhour().split(" ");
				// setChecked runs onCheckedChanged when the state changes, which copies it into
				// the push flag; no toast is shown because vaccineLoaded is still false.
				flugrippePushCheck
						.setChecked(vaccines.get(i).getAcceptreminder() == 1 ? true
								: false);
				// Keeps only the date part of vaccinate, matching the " 00:00:00" that
				// saveReminders appends.
				lastFlugrippeTime.setText(vaccines.get(i).getVaccinate()
						.split(" ")[0]);
				flugrippeStartDate.setText(remindParts[0]);
				flugrippeStartTime.setText(remindParts[1]);
			} else {
				String[] remindParts = vaccines.get(i).getRemindhour().split(" ");
				pneumoniaPushCheck
						.setChecked(vaccines.get(i).getAcceptreminder() == 1 ? true
								: false);
				lastPneumoniaTime.setText(vaccines.get(i).getVaccinate()
						.split(" ")[0]);
				pneumoniaStartDate.setText(remindParts[0]);
				pneumoniaStartTime.setText(remindParts[1]);
			}

		}
		// From here on, checkbox changes show the on or off toast.
		vaccineLoaded = true;

	}

	/**
	 * Sends an empty parameter map; the provider is created on the first call and reused after
	 * that.
	 */
	private void requestVaccineInfo() {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		if (requestProvider == null) {
			requestProvider = new VaccineRequestProvider(context);
		}
		requestProvider.createRequest(paras).execute();
	}

	/**
	 * Saves each vaccine whose three fields are all filled. If nothing is filled, it returns
	 * without a message.
	 */
	private void saveReminders() {
		if (isFilled(lastFlugrippeTime) && isFilled(flugrippeStartDate)
				&& isFilled(flugrippeStartTime)) {
			flugrippeComplete = true;
		} else {
			flugrippeComplete = false;
		}

		if (isFilled(lastPneumoniaTime) && isFilled(pneumoniaStartDate)
				&& isFilled(pneumoniaStartTime)) {
			pneumoniaComplete = true;
		} else {
			pneumoniaComplete = false;
		}

		// A half-filled vaccine with push switched on blocks both saves. For example, with flu
		// complete and the pneumonia date empty while pneumonia push is on, a message appears and
		// no request is sent. A half-filled vaccine with push off is skipped.
		if (pneumoniaComplete || flugrippeComplete) {
			if (!pneumoniaComplete && pneumoniaPushEnabled) {
				DialogUtil.showMessage(context, "请完善肺炎疫苗信息");
				return;
			} else if (!flugrippeComplete && flugrippePushEnabled) {
				DialogUtil.showMessage(context, "请完善流感疫苗信息");
				return;
			}
		} else {
			return;
		}

		if (flugrippeComplete) {
			HashMap<String, Object> paras = new HashMap<String, Object>();
			paras.put("vaccinetype", 0);
			paras.put("acceptreminder", flugrippePushEnabled ? 1 : 0);
			// Sent as "yyyy-MM-dd 00:00:00"; the remind time below is sent as "yyyy-MM-dd
			// HH:mm:00".
			paras.put("vaccinatetime", lastFlugrippeTime.getText().toString()
					+ " 00:00:00");

			paras.put("remindhourtime", flugrippeStartDate.getText().toString()
					+ " " + flugrippeStartTime.getText().toString() + ":00");

			// Each vaccine gets its own request, so one vaccine can be saved while the other is
			// not.
			new SaveVaccineRequest(context, paras).execute();
		}

		if (pneumoniaComplete) {
			HashMap<String, Object> paras = new HashMap<String, Object>();
			paras.put("vaccinetype", 1);
			paras.put("acceptreminder", pneumoniaPushEnabled ? 1 : 0);
			paras.put("vaccinatetime", lastPneumoniaTime.getText().toString()
					+ " 00:00:00");

			paras.put("remindhourtime", pneumoniaStartDate.getText().toString()
					+ " " + pneumoniaStartTime.getText().toString() + ":00");

			new SaveVaccineRequest(context, paras).execute();
		}

	}

	@Override
	protected void onDestroy() {
		// Balances the register call in initData so the finished activity gets no more events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public HeaderView getHeaderView() {
		return headerView;
	}
}

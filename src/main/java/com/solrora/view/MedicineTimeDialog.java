/*
 * Lets the user pick up to four daily times from four wheels that share one option list: 96
 * quarter-hour times plus a final "none" entry. The constructor builds the option list, maps up to
 * four comma-separated preset times to indices, and then builds the window and wheels. On confirm
 * the chosen times are checked for repeats, sorted, and joined with commas. The result is posted
 * on the default EventBus in a new UserProfile's address field, so receivers must subscribe to
 * UserProfile events.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelVerticalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.mode.UserProfile;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicineTimeDialog extends Dialog implements OnClickListener {
	/**
	 * 表示"无"选项，即时间未选择
	 */
	private final int noneIndex = 96;
	private WheelVerticalView firstWheel, secondWheel, thirdWheel, fourthWheel;

	private ArrayList<String> timeOptions = new ArrayList<String>();
	private ArrayWheelAdapter firstAdapter, secondAdapter, thirdAdapter, fourthAdapter;

	private Context context;
	/**
	 * The first wheel starts on the first time option while the other three start on "none", so
	 * with no presets one time is already chosen.
	 */
	private int firstSelection = 0, secondSelection = noneIndex,
			thirdSelection = noneIndex, fourthSelection = noneIndex;

	/**
	 * 药品时间选择器初始化
	 * 
	 * @param context
	 *            当前Activity的上下文
	 * @param selectedTimes
	 *            以逗号分隔的已选时间列表
	 */
	public MedicineTimeDialog(Context context, String selectedTimes) {
		super(context, R.style.actionSheetdialog);

		this.context = context;
		fillTimeOptions();
		// Null or empty input keeps the defaults. Entries past the fourth are ignored; for example
		// "a,b" sets only the first two wheels and leaves the rest as they were.
		if (!TextUtils.isEmpty(selectedTimes)) {
			String[] times = selectedTimes.split(",");
			for (int i = 0; i < 4 && i < times.length; i++) {
				// 只取前四个时间做为初步的选值
				switch (i) {
				case 0:
					firstSelection = indexOfTime(times[i]);
					break;
				case 1:
					secondSelection = indexOfTime(times[i]);
					break;
				case 2:
					thirdSelection = indexOfTime(times[i]);
					break;
				case 3:
					fourthSelection = indexOfTime(times[i]);
					break;
				}
			}

		}
		initWindow();
	}

	/**
	 * 填充时间选项列表，其间隔为15分钟一次，最后一项为"无"
	 */
	private void fillTimeOptions() {
		// Cleared first so a repeated call cannot append a second set of 97 entries.
		timeOptions.clear();
		int time = 0;
		// time counts seconds and is passed on in milliseconds, so index i below 96 stands for i *
		// 15 minutes. For example, index 4 passes 3,600,000 ms (one hour) and index 95 passes 23 h
		// 45 min.
		for (int i = 0; i < 97; i++) {
			if (i == noneIndex) {
				timeOptions.add(context.getString(R.string.none));
			} else {
				timeOptions.add(DateUtils.formatHourMinute(time * 1000));
				time += 15 * 60;
			}
		}
	}

	/**
	 * 根据时间定位选项的位置，未找到时返回"无"选项的位置
	 * 
	 * @param hourMin
	 *            时间选项的文本
	 */
	private int indexOfTime(String hourMin) {
		// Matching is exact string equality against the formatted labels, so presets must use the
		// same format DateUtils produces. Unmatched or empty text maps to the none index.
		if (!TextUtils.isEmpty(hourMin)) {
			for (int i = 0; i < timeOptions.size(); i++) {
				if (hourMin.equals(timeOptions.get(i))) {
					return i;
				}
			}
			return noneIndex;
		}
		return noneIndex;
	}

	/**
	 * 初始化视图
	 */
	private void initWindow() {

		setContentView(R.layout.dialog_choose_medicine_time);

		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		bindWheels();
	}

	/**
	 * 初始化轮盘部件
	 */
	private void bindWheels() {
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.select_medicine_time_title);

		firstWheel = (WheelVerticalView) findViewById(R.id.wv_drugFirst);
		secondWheel = (WheelVerticalView) findViewById(R.id.wv_drugSecond);
		thirdWheel = (WheelVerticalView) findViewById(R.id.wv_drugThird);
		fourthWheel = (WheelVerticalView) findViewById(R.id.wv_drugFourth);

		// 初始化AdapterData
		firstAdapter = new ArrayWheelAdapter<Object>(context, timeOptions.toArray());
		secondAdapter = new ArrayWheelAdapter(context, timeOptions.toArray());
		thirdAdapter = new ArrayWheelAdapter(context, timeOptions.toArray());
		fourthAdapter = new ArrayWheelAdapter(context, timeOptions.toArray());

		// 关联数据及WheelView
		firstWheel.setViewAdapter(firstAdapter);
		secondWheel.setViewAdapter(secondAdapter);
		thirdWheel.setViewAdapter(thirdAdapter);
		fourthWheel.setViewAdapter(fourthAdapter);

		// Selections are applied before the listeners are attached, because the fields already
		// hold the preset indices.
		firstWheel.setCurrentItem(firstSelection);
		secondWheel.setCurrentItem(secondSelection);
		thirdWheel.setCurrentItem(thirdSelection);
		fourthWheel.setCurrentItem(fourthSelection);

		// 注册事件监听
		firstWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				firstSelection = newValue;
			}
		});

		secondWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				secondSelection = newValue;
			}
		});
		thirdWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				thirdSelection = newValue;
			}
		});

		fourthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				fourthSelection = newValue;
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			UserProfile profile = new UserProfile();

			StringBuffer buffer = new StringBuffer();
			List<String> times = new ArrayList<String>();

			// A wheel is checked only when it is not on "none", and only against earlier wheels.
			// Several wheels may sit on "none", but no two may share a real time.
			if (firstSelection != noneIndex) {
				times.add(timeOptions.get(firstSelection));
			}

			if (secondSelection != noneIndex) {
				if (firstSelection != secondSelection) {
					times.add(timeOptions.get(secondSelection));
				} else {
					DialogUtil.showMessage(context,
							context.getString(R.string.choose_time_same_alert));
					// Breaking out of the switch here leaves the dialog open and posts nothing, so
					// the user can correct the repeat.
					break;
				}
			}

			if (thirdSelection != noneIndex) {
				if (thirdSelection != secondSelection
						&& thirdSelection != firstSelection) {
					times.add(timeOptions.get(thirdSelection));
				} else {
					DialogUtil.showMessage(context,
							context.getString(R.string.choose_time_same_alert));
					break;
				}
			}

			if (fourthSelection != noneIndex) {
				if (fourthSelection != secondSelection
						&& fourthSelection != firstSelection
						&& fourthSelection != thirdSelection) {
					times.add(timeOptions.get(fourthSelection));
				} else {
					DialogUtil.showMessage(context,
							context.getString(R.string.choose_time_same_alert));
					break;
				}
			}

			dismiss();

			// Sorting makes the posted order independent of which wheel held which time. Three
			// picked times become three comma-separated labels in comparator order, with no
			// trailing comma.
			if (!times.isEmpty()) {
				Collections.sort(times,
						EditPrescribedMedicationActivity.TIME_ORDER_COMPARATOR);
			}

			for (int i = 0; i < times.size(); i++) {
				buffer.append(times.get(i));
				if (i < times.size() - 1) {
					buffer.append(",");
				}
			}
			// The address field carries the joined times; with every wheel on "none", an empty
			// string is posted.
			profile.setAddress(buffer.toString());
			EventBus.getDefault().post(profile);

			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		}
	}

}

/*
 * The constructor builds the whole layout in code, then seeds the pickers from the row's current
 * actual-time text. The Confirm button formats the picked time and writes it back to that same
 * TextView. Reading and writing both go through the TIME pattern, so the text in front of the time
 * is split off the same way each time. The TextView is reached through the listener's actualTime
 * field, which must be set before the dialog is built.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrora.adapter.AdviceDrugRecordAdapter;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the hour and minute a medicine was actually taken. It opens at the time the row shows and
 * on confirm writes the new time back into the row's actual-time text, keeping any date in front
 * of it.
 */
public class ActualTimeDialog extends Dialog {

	/**
	 * Group 1 is any leading text, groups 2 and 3 are the hour and minute, and optional seconds
	 * follow. For "昨天 8:05:30", group 1 is "昨天 ", group 2 is "8" and group 3 is "05". Text with no
	 * trailing h:mm does not match.
	 */
	private static final Pattern TIME = Pattern.compile("^(.*?)(\\d{1,2}):(\\d{2})(:\\d{2})?\\s*$");

	private final AdviceDrugRecordAdapter.DosageSelectListener listener;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public ActualTimeDialog(Context context, AdviceDrugRecordAdapter.DosageSelectListener listener) {
		super(context);
		this.listener = listener;
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(buildContent(context));
		// This must follow setContentView, because buildContent is what assigns hourPicker and
		// minutePicker.
		showCurrentTime();
	}

	/**
	 * The cast truncates toward zero, so fractional pixels are dropped.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	private View buildContent(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(16), dp(16), dp(16), dp(8));

		TextView title = new TextView(context);
		title.setText("实际服药时间");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout pickers = new LinearLayout(context);
		pickers.setOrientation(LinearLayout.HORIZONTAL);
		pickers.setGravity(Gravity.CENTER);
		hourPicker = twoDigitPicker(context, 23);
		minutePicker = twoDigitPicker(context, 59);
		TextView colon = new TextView(context);
		colon.setText(":");
		colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		colon.setPadding(dp(8), 0, dp(8), 0);
		pickers.addView(hourPicker);
		pickers.addView(colon);
		pickers.addView(minutePicker);
		root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyTime();
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * The formatter pads values to two digits, so 7 shows as "07". Blocking descendant focus keeps
	 * the picker's inner text field from taking focus, so values are chosen by scrolling.
	 */
	private NumberPicker twoDigitPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.CHINA, "%02d", value);
			}
		});
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	/** Starts at the time in the row's text; without one, at the current time. */
	private void showCurrentTime() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = now.get(java.util.Calendar.MINUTE);
		Matcher m = TIME.matcher(currentText());
		if (m.matches()) {
			// The regex allows at most two digits, so parseInt cannot fail. Clamping turns "25:70"
			// into 23:59, which keeps the values inside the pickers' ranges.
			hour = Math.min(23, Integer.parseInt(m.group(2)));
			minute = Math.min(59, Integer.parseInt(m.group(3)));
		}
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
	}

	private String currentText() {
		// Null text becomes "", which does not match TIME, so the pickers keep the current time.
		return listener.actualTime.getText() == null ? "" : listener.actualTime.getText().toString();
	}

	private void applyTime() {
		String time = String.format(Locale.CHINA, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue());
		Matcher m = TIME.matcher(currentText());
		// With "昨天 8:05:30" and 14:20 picked, the result is "昨天 14:20", so the seconds are
		// dropped. Text with no time, such as "未服药", is replaced whole by "14:20".
		String prefix = m.matches() ? m.group(1) : "";
		listener.actualTime.setText(prefix + time);
	}
}

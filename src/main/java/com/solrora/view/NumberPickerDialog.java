/*
 * Offers one wheel of integers whose range depends on the type code, preselecting the entry equal
 * to the caller's value. The header's right button closes the dialog and passes the chosen integer
 * to the listener. The constructor builds the value list before selectIndexOf and initViews, which
 * both read it.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelVerticalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog extends Dialog {
	/**
	 * Type codes: 1 gives hours 1 to 24, and 2 gives heart rates 20 to 219.
	 */
	public static final int TYPE_OXYGEN_TIME = 1;
	public static final int TYPE_HEART_RATE = 2;

	private WheelVerticalView numberWheel;

	private List<Integer> values;

	private Context context;
	private int selectedIndex = 0;

	private OnNumberSelectedListener listener;

	public NumberPickerDialog(Context context, OnNumberSelectedListener listener, int selectedValue, int type) {

		super(context, R.style.actionSheetdialog);

		if (type == TYPE_OXYGEN_TIME) {
			values = new ArrayList<Integer>();
			for (int i = 0; i < 24; i++) {
				values.add((i + 1));
			}
		} else if(type == TYPE_HEART_RATE) {
			values = new ArrayList<Integer>();
			// 200 values starting at 20, so index i holds i + 20 and the last is 219.
			for (int i = 0; i < 200; i++) {
				values.add((i + 20));
			}
		}
		
		this.listener = listener;
		
		selectIndexOf(selectedValue);

		this.context = context;

		initViews(type);
	}

	/**
	 * Linear search for the first equal value; with no match, selectedIndex stays 0, the smallest
	 * value. For example, heart rate 72 selects index 52, and 250 falls back to index 0, showing
	 * 20.
	 */
	private void selectIndexOf(int value) {
		for (int i = 0; i < values.size(); i++) {
			// The Integer is unboxed against the int argument, so the values compare numerically.
			if(values.get(i) == value){
				selectedIndex = i;
				break;
			}
		}
		
	}
	

	private void initViews(int type) {

		setContentView(R.layout.dialog_choose_number);

		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		numberWheel = (WheelVerticalView) findViewById(R.id.wv_chooseNotify);
		
		ArrayWheelAdapter numberAdapter = new ArrayWheelAdapter<Object>(context, values.toArray());

		numberWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});
		
		numberWheel.setViewAdapter(numberAdapter);

		HeaderView header = (HeaderView) findViewById(R.id.headerView);

		// The header title follows the same type code that chose the value range.
		if (type == TYPE_OXYGEN_TIME) {
			header.setTitle(R.string.str_oxygen_therapy_time);
		} else if(type == TYPE_HEART_RATE){
			header.setTitle(R.string.str_choose_heartRate);
		}
		header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				dismiss();
			}

			@Override
			public void onRightButtonClick(View view) {
				// Closes first, then reports the number itself rather than its index. The call is
				// not guarded, so a listener must have been supplied.
				dismiss();
				listener.onNumberSelected(values.get(selectedIndex));
			}
		});

		numberWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});

		// Sets the starting item after both listeners exist, so any change event writes the same
		// index back.
		numberWheel.setCurrentItem(selectedIndex);
	}

	public interface OnNumberSelectedListener {
		public void onNumberSelected(int number);
	}
}

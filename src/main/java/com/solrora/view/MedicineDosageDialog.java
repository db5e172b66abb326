/*
 * Builds a bottom-sheet wheel of dosage numbers from an integer array resource, each converted to
 * a string. The wheel's change listener keeps selectedIndex in step with the wheel. The header's
 * right button closes the dialog and, when a listener exists, writes the string at that index into
 * the listener's unit text view. The left button only closes it.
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
import com.solrora.adapter.AdviceDrugRecordAdapter;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

/**
 * Single-wheel dosage picker; confirm writes the chosen value into the listener's unit text.
 */
public class MedicineDosageDialog extends Dialog {

	private HeaderView header;

	private WheelVerticalView dosageWheel;

	private ArrayList<String> dosages = new ArrayList<String>();
	private ArrayWheelAdapter dosageAdapter;

	private Context context;
	/**
	 * Index into dosages; it starts at 0, the first dosage.
	 */
	private int selectedIndex = 0;

	private AdviceDrugRecordAdapter.DosageSelectListener listener;

	public MedicineDosageDialog(Context context, AdviceDrugRecordAdapter.DosageSelectListener listener) {
		super(context, R.style.actionSheetdialog);

		this.context = context;

		this.listener = listener;

		// 实例化数据
		int[] dosageValues = context.getResources().getIntArray(R.array.dosages);
		for (int i = 0; i < dosageValues.length; i++) {
			this.dosages.add(dosageValues[i] + "");
		}

		initViews();
	}

	/**
	 * This constructor leaves listener null, so confirming only closes the dialog.
	 */
	public MedicineDosageDialog(Context context, String dosage) {
		super(context, R.style.actionSheetdialog);

		this.context = context;

		// 实例化数据
		int[] dosageValues = context.getResources().getIntArray(R.array.dosages);
		for (int i = 0; i < dosageValues.length; i++) {
			this.dosages.add(dosageValues[i] + "");
		}
		// Runs before initViews so the wheel's starting item comes from the reset index.
		resetSelection();
		initViews();
	}

	/**
	 * 列表不为空时将选择重置为第一项
	 */
	private void resetSelection() {
		// An empty list leaves selectedIndex untouched.
		if (0 < dosages.size()) {
			selectedIndex = 0;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		setContentView(R.layout.dialog_choose_medicine_dosage);

		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		dosageWheel = (WheelVerticalView) findViewById(R.id.wv_selectdosage);
		dosageAdapter = new ArrayWheelAdapter<Object>(context, dosages.toArray());
		dosageAdapter.setTextColor(context.getResources().getColor(
				R.color.common_light_black_color));
		dosageWheel.setViewAdapter(dosageAdapter);

		header = (HeaderView) findViewById(R.id.headerView);

		header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				dismiss();
			}

			@Override
			public void onRightButtonClick(View view) {
				// The dialog is dismissed before the text is set. The text view belongs to the
				// listener object, not to this dialog.
				dismiss();
				if (listener != null) {
					listener.unit.setText(dosages.get(selectedIndex).toString());
				}
			}
		});

		dosageWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});

		// Applied after the change listener is attached, so the stored index and the wheel agree.
		dosageWheel.setCurrentItem(selectedIndex);
	}

	@Override
	public void show() {
		super.show();
	}
}

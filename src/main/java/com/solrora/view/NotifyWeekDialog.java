/*
 * Presents one non-cyclic wheel of week names from a string array resource. On confirm it stores
 * the chosen index in a static field of the binding activity and shows the chosen name in the
 * TextView the caller passed in. Cancel closes without changing either.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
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
import com.solrora.activity.BindMonitorQuipMentActivity;

import java.util.ArrayList;

public class NotifyWeekDialog extends Dialog implements OnClickListener {

	private WheelVerticalView weekWheel;

	private ArrayList<String> weeks = new ArrayList<String>();
	private ArrayWheelAdapter weekAdapter;

	private Context context;
	/**
	 * Index into weeks. The constructor's week argument replaces it unless that argument is -1,
	 * which keeps the first entry.
	 */
	private int selectedWeek = 0;
	private TextView weekText;

	public NotifyWeekDialog(Context context, int week, TextView weekText) {

		super(context, R.style.actionSheetdialog);

		this.context = context;

		// 实例化数据
		String[] weekNames = context.getResources().getStringArray(
				R.array.notify_week);
		for (int i = 0; i < weekNames.length; i++) {
			this.weeks.add(weekNames[i]);
		}

		if(week != -1){
			selectedWeek = week;
		}

		this.weekText = weekText;

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		setContentView(R.layout.dialog_choose_notify_week);

		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		// The wheel is made non-cyclic so scrolling stops at the first and last names instead of
		// wrapping round.
		weekWheel = (WheelVerticalView) findViewById(R.id.wv_chooseNotify);
//		 关闭选择轮播(无尽头)
		weekWheel.setCyclic(false);
		weekAdapter = new ArrayWheelAdapter<Object>(context, weeks.toArray());
		weekAdapter.setTextColor(context.getResources().getColor(
				R.color.common_light_black_color));
		weekWheel.setViewAdapter(weekAdapter);

		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		weekWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectedWeek = newValue;
			}
		});

		// Set after the listener is attached, so the preset index is both shown and kept in
		// selectedWeek.
		weekWheel.setCurrentItem(selectedWeek);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			dismiss();
			// The static field receives the index, while the text view receives the display name
			// at that index.
			BindMonitorQuipMentActivity.selectedIndex = selectedWeek;
			weekText.setText(weeks.get(selectedWeek));
			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		}
	}
}

/*
 * Shows the weekly health record fragment under a header whose title carries a drop-down arrow.
 * Tapping the title opens a popup for switching to the day or month record screen. Either choice
 * starts that activity and finishes this one, so the record screens replace each other instead of
 * stacking up.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.HealthWeekRecordFragment;
import com.solrora.widget.HeaderView;

public class HealthWeekRecordActivity extends BaseActivity {

	private HeaderView headerView;
	private FragmentManager fragmentManager;
	private HealthWeekRecordFragment recordFragment;

	private TextView dayTv;
	private TextView monthTv;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_health_week_record;
	}

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		// A fragment is created on every start, but initViews adds it only when the container
		// holds none.
		recordFragment = new HealthWeekRecordFragment();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		Drawable pullDownDrawable = getResources().getDrawable(R.drawable.pull_down_arrow);
		// setCompoundDrawables needs explicit bounds; left and top are 5 px while right and bottom
		// grow by 5 dp, so with a 20 px arrow at density 2 it spans 5 to 30 px.
		pullDownDrawable.setBounds(5, 5, pullDownDrawable.getMinimumWidth() + FeeDoctorApplication.dpToPx(5), pullDownDrawable.getMinimumHeight() + FeeDoctorApplication.dpToPx(5));
		headerView.getHeaderTitleTv().setCompoundDrawables(null, null, pullDownDrawable, null);
		

		if (fragmentManager.findFragmentById(R.id.health_week_fl) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// add, not replace, is used here, so this runs only when no fragment was restored.
			ft.add(R.id.health_week_fl, recordFragment);
			ft.commit();
		}
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				
			}

		});
		
		
		headerView.getHeaderTitleTv().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View headerTitleV) {
				showPopupWindow(headerTitleV);
			}
			
		});
		

	}
	
	
	private void showPopupWindow(View view){
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_health_record, null);
		// The fourth argument makes the popup focusable, so it takes input focus while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dayTv = (TextView) contentView.findViewById(R.id.tv_day);
		monthTv = (TextView) contentView.findViewById(R.id.tv_month);
		dayTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthWeekRecordActivity.this, HealthFileActivity.class);
				startActivity(intent);
				// Closing this screen keeps the record screens from stacking.
				finish();
			}
		});
		monthTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthWeekRecordActivity.this, HealthMonthRecordActivity.class);
				startActivity(intent);
				finish();
			}
		});
		popupWindow.setTouchable(true);
		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set so the popup can be dismissed by touching outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Drops below the title, shifted 30 dp to the left.
		popupWindow.showAsDropDown(view, -FeeDoctorApplication.dpToPx(30),  0);
	}

}

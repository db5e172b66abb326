/*
 * Shows a health record screen whose content area, publish_fl, holds one of seven fragments picked
 * by seven radio buttons. initData creates the fragment manager and every fragment instance, and
 * initViews needs those objects: it attaches fragment0 with a "type" argument and puts a drop-down
 * arrow beside the header title. bindListeners wires the buttons to onClick, which swaps the
 * chosen fragment in. It also makes the title open a popup that replaces this screen with the
 * month or week record screen. The radio group keeps the checked button disabled so only the other
 * tabs respond.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.HealthFileFragment;
import com.solrora.activity.fragment.HealthFileFragment1;
import com.solrora.activity.fragment.HealthFileFragment2;
import com.solrora.activity.fragment.HealthFileFragment3;
import com.solrora.activity.fragment.HealthFileFragment4;
import com.solrora.activity.fragment.HealthFileFragment5;
import com.solrora.activity.fragment.HealthFileFragment6;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;
import com.solrora.widget.MainScrollViewPager;
import com.solrora.widget.TabBarView;

import java.util.ArrayList;

public class HealthFileActivity extends BaseActivity implements View.OnClickListener{
	private HeaderView headerView;
	private LoadingView loadingView;
	private RadioGroup radioGroup;
	private RadioButton radioButton0,radioButton1,radioButton2,radioButton3,radioButton4,radioButton5,radioButton6;
	private FragmentManager fragmentManager;
	private HealthFileFragment fragment0,extraFragment;
	private HealthFileFragment1 fragment1;
	private HealthFileFragment2 fragment2;
	private HealthFileFragment3 fragment3;
	private HealthFileFragment4 fragment4;
	private HealthFileFragment5 fragment5;
	private HealthFileFragment6 fragment6;
	private int currentIndex;
	private MainScrollViewPager scrollViewPager;
	public TabBarView tabBar;
	public int type = 0;
	private final int defaultType = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_healthfile;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		radioGroup = (RadioGroup) findViewById(R.id.log_rg);
		radioButton0 = (RadioButton) this.findViewById(R.id.log_rb0);
		radioButton1 = (RadioButton) this.findViewById(R.id.log_rb1);
		radioButton2 = (RadioButton) this.findViewById(R.id.log_rb2);
		radioButton3 = (RadioButton) this.findViewById(R.id.log_rb3);
		radioButton4 = (RadioButton) this.findViewById(R.id.log_rb4);
		radioButton5 = (RadioButton) this.findViewById(R.id.log_rb5);
		radioButton6 = (RadioButton) this.findViewById(R.id.log_rb6);
		// setCompoundDrawables uses the drawable's own bounds, so the arrow's box is fixed here:
		// it starts at (5,5) and ends at its minimum size plus dpToPx(5). For a 24 px wide arrow
		// and a dpToPx(5) of 15, the right edge is 39 and the drawn width is 34.
		Drawable drawable = getResources().getDrawable(R.drawable.pull_down_arrow);
		drawable.setBounds(5, 5, drawable.getMinimumWidth() + FeeDoctorApplication.dpToPx(5),
				drawable.getMinimumHeight() + FeeDoctorApplication.dpToPx(5));
		headerView.getHeaderTitleTv().setCompoundDrawables(null, null, drawable, null);
		// fragment0 and fragmentManager come from initData, so that method must have run before
		// this one or these calls hit a null reference. The argument is set before the fragment is
		// attached and carries the public type field, which starts at 0.
		Bundle bundle = new Bundle();
		bundle.putInt("type", type );
		fragment0.setArguments(bundle);
		// After the activity is recreated, the fragment manager may already have restored a
		// fragment into publish_fl; this check keeps a second one from being stacked on top.
		if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
			// Uses add, not replace, because the container is empty here; later switches in onClick use
			// replace.
			fragmentTransaction.add(R.id.publish_fl, fragment0);
			fragmentTransaction.commit();
		}
	}


	@Override
	protected void initData() {
		fragmentManager = this.getSupportFragmentManager();
		fragment0 = new HealthFileFragment();
		extraFragment = new HealthFileFragment();
		fragment1 = new HealthFileFragment1();
		fragment2 = new HealthFileFragment2();
		fragment3 = new HealthFileFragment3();
		fragment4 = new HealthFileFragment4();
		fragment5 = new HealthFileFragment5();
		fragment6 = new HealthFileFragment6();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void bindListeners() {
		// The left header button closes the screen; the right button does nothing.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			
			@Override
			public void onLeftButtonClick(View leftButton) {
				finish();
			}
			
			@Override
			public void onRightButtonClick(View rightButton) {
			}
		});
		// Tapping the title, which carries the arrow set in initViews, opens the month/week
		// chooser.
		headerView.getHeaderTitleTv().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View headerTitle) {
				showRecordTypePopup(headerTitle);
			}
		});
		radioButton0.setOnClickListener(this);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		radioButton4.setOnClickListener(this);
		radioButton5.setOnClickListener(this);
		radioButton6.setOnClickListener(this);
		// Keeps exactly the checked button disabled: all children are enabled first, then the new
		// one is disabled. Tapping the current tab again therefore sends no click, and onClick
		// never replaces a fragment with itself.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					radioGroup.getChildAt(i).setEnabled(true);
				}
				findViewById(checkedId).setEnabled(false);
			}
		});
	}

	/**
	 * Each tab puts its own fragment field into publish_fl with replace, which removes the
	 * previous fragment's view; the same instance is reused on a later visit. A view with any
	 * other id begins a transaction but commits nothing.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.log_rb0:
			fragmentTransaction.replace(R.id.publish_fl, fragment0);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb1:
			fragmentTransaction.replace(R.id.publish_fl, fragment1);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb2:
			fragmentTransaction.replace(R.id.publish_fl, fragment2);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb3:
			fragmentTransaction.replace(R.id.publish_fl, fragment3);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb4:
			fragmentTransaction.replace(R.id.publish_fl, fragment4);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb5:
			fragmentTransaction.replace(R.id.publish_fl, fragment5);
			fragmentTransaction.commit();	
			break;
		case R.id.log_rb6:
			fragmentTransaction.replace(R.id.publish_fl, fragment6);
			fragmentTransaction.commit();	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a focusable, content-sized popup below the title. The tv_day entry is relabelled "月"
	 * and opens HealthMonthRecordActivity, and tv_month is labelled "周" and opens
	 * HealthWeekRecordActivity. Both call finish() after starting the new screen, so the record
	 * screens replace each other instead of piling up on the back stack.
	 */
	private void showRecordTypePopup(View headerTitle) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window_health_record, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final TextView tv_day = (TextView) popupView.findViewById(R.id.tv_day);
		final TextView tv_month = (TextView) popupView.findViewById(R.id.tv_month);
		tv_day.setText("月");
		tv_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthFileActivity.this, HealthMonthRecordActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv_month.setText("周");
		tv_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthFileActivity.this, HealthWeekRecordActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The interceptor returns false, so touches go on to the popup's normal handling. Setting
		// a background, even an empty BitmapDrawable, is what lets older Android versions dismiss
		// the popup on outside touches and the back key.
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The negative x offset of dpToPx(10) shifts the popup left of the title's left edge.
		popupWindow.showAsDropDown(headerTitle, -FeeDoctorApplication.dpToPx(10), 0);
	}
}

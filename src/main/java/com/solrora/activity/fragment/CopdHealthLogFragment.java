/*
 * A health log screen with twelve categories, where a horizontal strip of radio buttons and a
 * drop-down "more" panel of text labels both choose a category. Each choice builds a new
 * CopdHealthLogDetailFragment whose "type" argument is the category's number as a string, and
 * swaps it into the container_fl frame through the child fragment manager. onCreate must run
 * before any click or onViewCreated, because both use the manager it sets. Picks from the panel
 * also check the matching radio button, scroll the strip and close the panel, sharing the
 * moreExpanded flag with the more_iv toggle.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;

public class CopdHealthLogFragment extends Fragment implements View.OnClickListener {
	/**
	 * Twelve category labels, public and static so they can be read without an instance.
	 */
	public static final String[] tabLabels = new String[] { "全部", "症状", "氧疗", "呼吸指数", "运动量",
			"住院情况", "发作", "肺功能", "用药", "就诊记录", "心情", "康复运动" };
	/**
	 * Set in onAttach to the host activity; it stays null until the fragment is attached.
	 */
	private Context activity;
	private RelativeLayout moreLayout;
	private ImageView moreIcon;
	/**
	 * True while the more panel is visible; it starts false, so the first tap on more_iv opens the
	 * panel.
	 */
	private boolean moreExpanded;
	private RadioGroup logGroup;
	// 全部
	private RadioButton allRadio;
	/**
	 * Holds the last "all" detail fragment this instance created; onViewCreated also checks it to
	 * decide whether a default fragment is needed.
	 */
	private Fragment allFragment;
	// 症状
	private RadioButton symptomRadio;
	/**
	 * Each category field like this one holds the most recent detail fragment built for that
	 * category and is overwritten on every new pick.
	 */
	private Fragment symptomFragment;
	// 氧疗
	private RadioButton oxygenCureRadio;
	private Fragment oxygenCureFragment;
	// 呼吸指数
	private Fragment breathIndexFragment;
	// 运动量
	private Fragment exerciseAmountFragment;
	// 住院情况
	private RadioButton inHospitalRadio;
	private Fragment inHospitalFragment;
	// 发作
	private RadioButton attackRadio;
	private Fragment attackFragment;
	// 肺功能
	private RadioButton asthmaTestRadio;
	private Fragment asthmaTestFragment;
	// 用药
	private RadioButton medicineRadio;
	private Fragment medicineFragment;
	// 就诊记录
	private RadioButton treatmentRadio;
	private Fragment treatmentFragment;
	// 心情
	private Fragment moodFragment;
	// 康复运动
	private RadioButton recoverySportRadio;
	private Fragment recoverySportFragment;
	// 运动量and 心率
	private RadioButton exerciseMonitorRadio;
	private Fragment exerciseMonitorFragment;

	private FrameLayout containerLayout;
	/**
	 * Child fragment manager, assigned in onCreate; onClick and onViewCreated dereference it
	 * without a null check.
	 */
	private FragmentManager manager;
	private TextView moreAll;
	private TextView moreBreathIndex;
	private TextView moreExerciseAmount;
	private TextView moreInHospital;
	private TextView moreAttack;
	private TextView moreAsthmaTest;
	private TextView moreMedicine;
	private TextView moreTreatment;
	private TextView moreMood;
	private TextView moreSymptom;
	private TextView moreOxygenCure;
	private TextView moreExerciseMonitor;
	private HorizontalScrollView tabScroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The child manager keeps the detail fragments inside this fragment, so they are managed
		// with this fragment rather than with the activity.
		manager = this.getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the attaching activity as a plain Context.
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same root is captured by the radio group listener below, which looks up the checked
		// button in it by id.
		final View root = inflater.inflate(R.layout.frg_copd_health_log, null);

		containerLayout = (FrameLayout) root.findViewById(R.id.container_fl);
		tabScroll = (HorizontalScrollView) root.findViewById(R.id.tab_scroll);
		moreIcon = (ImageView) root.findViewById(R.id.more_iv);
		moreLayout = (RelativeLayout) root.findViewById(R.id.more_rl);
		moreAll = (TextView) root.findViewById(R.id.more_all);
		moreSymptom = (TextView) root.findViewById(R.id.more_symptom);
		moreOxygenCure = (TextView) root.findViewById(R.id.more_oxygencure);
		moreInHospital = (TextView) root.findViewById(R.id.more_inhospital);
		moreAttack = (TextView) root.findViewById(R.id.more_attack);
		moreAsthmaTest = (TextView) root.findViewById(R.id.more_asthmatest);
		moreMedicine = (TextView) root.findViewById(R.id.more_medicine);
		moreTreatment = (TextView) root.findViewById(R.id.more_treatment);
		moreExerciseMonitor = (TextView) root.findViewById(R.id.more_exercisemonitor);

		// Every label and radio button routes to this fragment's single onClick, which dispatches
		// on the view id.
		moreIcon.setOnClickListener(this);
		moreAll.setOnClickListener(this);
		moreSymptom.setOnClickListener(this);
		moreOxygenCure.setOnClickListener(this);
		moreInHospital.setOnClickListener(this);
		moreAttack.setOnClickListener(this);
		moreAsthmaTest.setOnClickListener(this);
		moreMedicine.setOnClickListener(this);
		moreTreatment.setOnClickListener(this);
		moreExerciseMonitor.setOnClickListener(this);

		// 控件添加监听
		logGroup = (RadioGroup) root.findViewById(R.id.log_rg);
		// Each radio id maps to the type string of the same number in onClick, for example log_rb8
		// to "8".
		allRadio = (RadioButton) root.findViewById(R.id.log_rb0);
		symptomRadio = (RadioButton) root.findViewById(R.id.log_rb1);
		oxygenCureRadio = (RadioButton) root.findViewById(R.id.log_rb2);
		inHospitalRadio = (RadioButton) root.findViewById(R.id.log_rb5);
		attackRadio = (RadioButton) root.findViewById(R.id.log_rb6);
		asthmaTestRadio = (RadioButton) root.findViewById(R.id.log_rb7);
		medicineRadio = (RadioButton) root.findViewById(R.id.log_rb8);
		treatmentRadio = (RadioButton) root.findViewById(R.id.log_rb9);
		exerciseMonitorRadio = (RadioButton) root.findViewById(R.id.log_rb11);
		recoverySportRadio = (RadioButton) root.findViewById(R.id.log_rb12);

		allRadio.setOnClickListener(this);
		symptomRadio.setOnClickListener(this);
		oxygenCureRadio.setOnClickListener(this);
		inHospitalRadio.setOnClickListener(this);
		attackRadio.setOnClickListener(this);
		asthmaTestRadio.setOnClickListener(this);
		medicineRadio.setOnClickListener(this);
		treatmentRadio.setOnClickListener(this);
		exerciseMonitorRadio.setOnClickListener(this);
		recoverySportRadio.setOnClickListener(this);
		
		// 更多的消息点击
		root.findViewById(R.id.more_recovery_sport).setOnClickListener(this);
		
		// Re-enables every child first and then disables the newly checked one, so only the
		// current tab is unclickable; without the reset loop, tabs disabled earlier would stay
		// disabled. checkButton triggers this too, because setChecked fires the change listener.
		logGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {//重置所有按钮状态，再设置checkedId对应的按钮为不可点击状态
				// The loop bound comes from group and the children from logGroup; both refer to
				// the same RadioGroup.
				for (int i = 0; i < group.getChildCount(); i++) {  
					logGroup.getChildAt(i).setEnabled(true);
				}
				root.findViewById(checkedId).setEnabled(false);


			}
		});

		return root;
	}

	/**
	 * 默认放一个全部碎片
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adds the default only when this instance has not yet created an "all" fragment, either
		// here or through a later "all" pick, so recreating the view does not stack another
		// default.
		if (allFragment == null) {
			FragmentTransaction ft = manager.beginTransaction();
			allFragment = new CopdHealthLogDetailFragment();
			Bundle bundle = new Bundle();
			// Type "0" selects the "all" category, the same value used by the log_rb0 and more_all
			// picks.
			bundle.putString("type", "0");
			allFragment.setArguments(bundle);
			// 将Fragment添加到返回栈
			ft.replace(R.id.container_fl, allFragment).addToBackStack(null);
			// commit only schedules the transaction; the fragment appears after the manager runs
			// it.
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction and Bundle are created for every click, including more_iv and unknown ids,
		// where they are never committed and so change nothing.
		FragmentTransaction ft = manager.beginTransaction();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		
		// 以下是更多的消息点击事件
		// 康复运动
		case R.id.more_recovery_sport:
			// Scrolls the tab strip to moreAll's x position in pixels, taken relative to moreAll's
			// own parent.
			tabScroll.smoothScrollTo(getViewOffset(moreAll), 0);
			recoverySportFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "12");
			recoverySportFragment.setArguments(bundle);
			// Unlike the default placement, these swaps are not added to the back stack, so
			// pressing back does not step back through earlier categories.
			ft.replace(R.id.container_fl, recoverySportFragment).commit();
			// setChecked does not call the button's OnClickListener, so the fragment is not built
			// a second time. It does fire the group listener, which disables this radio.
			checkButton(recoverySportRadio);
			

			// The panel was open, so the flag was true and the flip leaves it false, matching the
			// GONE visibility set below.
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			
			break;
			
		// Toggles the panel: when closed it shows the layout with the up icon, and when open it
		// hides it with the down icon. Either branch inverts the flag.
		case R.id.more_iv:
			if (!moreExpanded) {
				moreLayout.setVisibility(View.VISIBLE);
				moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_up));
				moreExpanded = moreExpanded ? false : true;
			} else {
				moreLayout.setVisibility(View.GONE);
				moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
				moreExpanded = moreExpanded ? false : true;
			}
			break;
		// Every panel pick below repeats one sequence: scroll the strip, build and commit the
		// fragment, check the radio, then close the panel and reset the icon.
		case R.id.more_all:
			tabScroll.smoothScrollTo(getViewOffset(moreAll), 0);
			allFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "0");
			allFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, allFragment).commit();
			checkButton(allRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_symptom:
			tabScroll.smoothScrollTo(getViewOffset(moreAll), 0);
			symptomFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "1");
			symptomFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, symptomFragment).commit();
			checkButton(symptomRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_exercisemonitor:
			tabScroll.smoothScrollTo(getViewOffset(moreAll), 0);
			exerciseMonitorFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "11");
			exerciseMonitorFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, exerciseMonitorFragment).commit();
			checkButton(exerciseMonitorRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_oxygencure:
			tabScroll.smoothScrollTo(getViewOffset(moreAll), 0);
			oxygenCureFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "2");
			oxygenCureFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, oxygenCureFragment).commit();
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			checkButton(oxygenCureRadio);
			moreExpanded = moreExpanded ? false : true;
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_medicine:
			// Later categories scroll to fixed pixel offsets such as 600, 1000 and 1200 instead of
			// a measured view position. scrollTo works in raw pixels, so the spot reached on
			// screen depends on the device's density.
			tabScroll.smoothScrollTo(600, 0);
			medicineFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "8");
			medicineFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, medicineFragment).commit();
			checkButton(medicineRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_treatment:
			tabScroll.smoothScrollTo(1000, 0);
			treatmentFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "9");
			treatmentFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, treatmentFragment).commit();
			checkButton(treatmentRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_asthmatest:
			tabScroll.smoothScrollTo(1000, 0);
			asthmaTestFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "7");
			asthmaTestFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, asthmaTestFragment).commit();
			checkButton(asthmaTestRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_attack:
			tabScroll.smoothScrollTo(1000, 0);
			attackFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "6");
			attackFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, attackFragment).commit();
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			checkButton(attackRadio);
			moreExpanded = moreExpanded ? false : true;
			moreLayout.setVisibility(View.GONE);
			break;
		case R.id.more_inhospital:
			tabScroll.smoothScrollTo(1200, 0);
			inHospitalFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "5");
			inHospitalFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, inHospitalFragment).commit();
			checkButton(inHospitalRadio);
			moreExpanded = moreExpanded ? false : true;
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_click_down));
			moreLayout.setVisibility(View.GONE);
			break;
			
			// 以上是更多的消息点击事件
		case R.id.log_rb0:
			// A direct radio tap only swaps the fragment, because RadioGroup has already checked
			// the tapped button. The panel and moreExpanded are left untouched.
			allFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "0");
			allFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, allFragment).commit();
			break;
		case R.id.log_rb1:
			symptomFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "1");
			symptomFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, symptomFragment).commit();
			break;
		case R.id.log_rb2:
			oxygenCureFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "2");
			oxygenCureFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, oxygenCureFragment).commit();
			break;
		case R.id.log_rb5:
			inHospitalFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "5");
			inHospitalFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, inHospitalFragment).commit();
			break;
		case R.id.log_rb6:
			attackFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "6");
			attackFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, attackFragment).commit();
			break;
		case R.id.log_rb7:
			asthmaTestFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "7");
			asthmaTestFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, asthmaTestFragment).commit();
			break;
		case R.id.log_rb8:
			medicineFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "8");
			medicineFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, medicineFragment).commit();
			break;
		case R.id.log_rb9:
			treatmentFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "9");
			treatmentFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, treatmentFragment).commit();
			break;
		// Type "11" is paired with log_rb11 and more_exercisemonitor, and "12" below with log_rb12
		// and more_recovery_sport.
		case R.id.log_rb11:
			exerciseMonitorFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "11");
			exerciseMonitorFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, exerciseMonitorFragment).commit();
			break;
		case R.id.log_rb12:
			recoverySportFragment = new CopdHealthLogDetailFragment();
			bundle.putString("type", "12");
			recoverySportFragment.setArguments(bundle);
			ft.replace(R.id.container_fl, recoverySportFragment).commit();
			break;
		// Ids with no case fall through here, so the click does nothing beyond the dropped
		// transaction.
		default:
			break;
		}
	}

	/**
	 * Marks the given radio as checked. Through the group's change listener this also unchecks the
	 * previous tab and disables the new one.
	 */
	public void checkButton(RadioButton radio) {
		radio.setChecked(true);
	}

	/**
	 * 获取指定view距离HorizontalScrollView内容左侧的偏移量
	 * @param view
	 * @return int 距离HorizontalScrollView内容左侧的偏移量
	 */
	public int getViewOffset(TextView view){
		// getX is the view's left edge plus its translation, in pixels relative to its parent, and
		// the int cast truncates it, so 84.7 gives 84.
		return (int)view.getX();
	}

}

/*
 * Asks one five-option question and moves on as soon as an option is tapped, with the tapped index
 * as the answer. The static checkedIndex, taskDetailId and startDate outlive the screen, so a
 * later instance opened without the matching extras shows the earlier choice and forwards the
 * earlier task. A non-zero testType sends the answer to AfterDiastolicFev1Activity along with the
 * CAT total and the earlier answers. Zero sends it to RecordDetectionFinishActivity as the total
 * score with question type 5. Back returns to CatTestActivity's last page only in the first case.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.solrora.R;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

public class MMRCActivity extends BaseActivity implements View.OnClickListener {

	HeaderView headerView;

	private String[] tipItems;

	ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	private RadioGroup radioGroup;

	public static String scoreExtraKey = "mmrc_socre";

	private final byte optionLevel0 = 0;// 第一选项
	private final byte optionLevel1 = 1;// 第二选项
	private final byte optionLevel2 = 2;// 第三选项
	private final byte optionLevel3 = 3;// 第四选项
	private final byte optionLevel4 = 4;// 第五选项

	/**
	 * Set from EXTRA_ENTER_MMRC; it decides both the next screen and whether back reopens
	 * CatTestActivity.
	 */
	private int testType = 0;
	// 总分
	private int catTotalScore = -1;
	/**
	 * Static, so a reopened screen pre-checks the last choice; the "startTask" extra resets it to
	 * -1, and so does moving on to RecordDetectionFinishActivity.
	 */
	private static int checkedIndex = -1;

	private ArrayList<Integer> selectedIndexes;
	private static Long taskDetailId = 0L; // 任务详情id
	private static String startDate = ""; // 任务开始日期
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mmrc;
	}

	@Override
	protected void initData() {
		tipItems = getResources().getStringArray(R.array.mmrc_test_tipItems);
		Intent intent = getIntent();
		if (intent.hasExtra(CatTestActivity.EXTRA_TOTAL_SCORE)) {
			catTotalScore = intent.getIntExtra(CatTestActivity.EXTRA_TOTAL_SCORE, 0);
		}
		if (intent.hasExtra(scoreExtraKey)) {
			checkedIndex = intent.getIntExtra(scoreExtraKey, -1);
		}
		if (intent.hasExtra(CatTestActivity.EXTRA_ENTER_MMRC)) {
			testType = intent.getIntExtra(CatTestActivity.EXTRA_ENTER_MMRC, 0);
		}

		if (intent.hasExtra(CatTestActivity.EXTRA_BEFORE_SCORE_LIST)) {
			selectedIndexes = intent.getIntegerArrayListExtra(CatTestActivity.EXTRA_BEFORE_SCORE_LIST);
		}
		
		// Read after the score extra, so "startTask" overrides a passed score.
		if(intent.hasExtra("startTask")) {
			checkedIndex = -1;
		}
		if (intent.hasExtra("taskdetailid")) {
			taskDetailId = intent.getLongExtra("taskdetailid", 0);
		}
		if (intent.hasExtra("startDate")) {
			startDate = intent.getStringExtra("startDate");
		}

	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		CheckBox checkBox1 = (CheckBox) findViewById(R.id.radioButonFrist);
		checkBoxes.add(checkBox1);
		CheckBox checkBox2 = (CheckBox) findViewById(R.id.radioButonSecond);
		checkBoxes.add(checkBox2);
		CheckBox checkBox3 = (CheckBox) findViewById(R.id.radioButonThird);
		checkBoxes.add(checkBox3);
		CheckBox checkBox4 = (CheckBox) findViewById(R.id.radioButonFourth);
		checkBoxes.add(checkBox4);
		CheckBox checkBox5 = (CheckBox) findViewById(R.id.radioButonFifth);
		checkBoxes.add(checkBox5);
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBox checkBox = checkBoxes.get(i);
			// tipItems needs at least five entries, one per check box in layout order.
			checkBox.setText(tipItems[i]);
			checkBox.setOnClickListener(this);
		}
		// checkedIndex must be -1 or 0-4 here, matching the five check boxes.
		if (checkedIndex >= 0) {
			checkBoxes.get(checkedIndex).setChecked(true);
		}

		radioGroup = (RadioGroup) findViewById(R.id.mmrcRadioGroup);

	}

	@Override
	protected void bindListeners() {

		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View button) {
				navigateBack();
			}

		});
	}

	private void navigateNext() {

		Intent gotoIntent = null;
		if (testType != 0) {
			gotoIntent = new Intent(this, AfterDiastolicFev1Activity.class);
			gotoIntent.putExtra(scoreExtraKey, checkedIndex);
			gotoIntent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE,catTotalScore);
			gotoIntent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, testType);
			gotoIntent.putIntegerArrayListExtra(CatTestActivity.EXTRA_BEFORE_SCORE_LIST, selectedIndexes);
		} else {
			gotoIntent = new Intent(this, RecordDetectionFinishActivity.class);
			gotoIntent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, checkedIndex);
			gotoIntent.putExtra(CatTestActivity.EXTRA_Q_TYPE, 5);
			checkedIndex = -1;
		}
		
		// The task id and date are forwarded only when set, then cleared so the next instance
		// starts without them; navigateBack does not clear them.
		if(taskDetailId != 0 && taskDetailId != null) {
			gotoIntent.putExtra("taskdetailid", taskDetailId);
		}
		if (!TextUtils.isEmpty(startDate)) {
			gotoIntent.putExtra("startDate", startDate);
		}
		
		startDate = null;
		taskDetailId = 0L;
		if (gotoIntent != null) {
			startActivity(gotoIntent);
		}
		finish();
	}

	private void navigateBack() {
		Intent gotoIntent = null;

		if (testType != 0) {
			gotoIntent = new Intent(MMRCActivity.this, CatTestActivity.class);
			gotoIntent.putExtra(CatTestActivity.EXTRA_CURRENT_PAGE, CatTestActivity.totalPages);
			gotoIntent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, catTotalScore);
			if (taskDetailId != 0) {
				gotoIntent.putExtra("taskdetailid", taskDetailId);
			}
			if (!TextUtils.isEmpty(startDate)) {
				gotoIntent.putExtra("startDate", startDate);
			}
		}
		if (gotoIntent != null) {
			startActivity(gotoIntent);
		}
		finish();
		// Called after finish so this screen leaves with the enter-left and exit-right animations.
		overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);

	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	private void selectOption() {
		// Makes the check boxes act as a single choice, then leaves at once through navigateNext.
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (i == checkedIndex) {
				checkBoxes.get(i).setChecked(true);
			} else {
				checkBoxes.get(i).setChecked(false);
			}
		}
		navigateNext();
	}

	@Override
	public void onClick(View v) {
		// Each option id maps to its position 0-4, the same order as checkBoxes.
		switch (v.getId()) {
		case R.id.radioButonFrist:
			checkedIndex = optionLevel0;
			selectOption();
			break;
		case R.id.radioButonSecond:
			checkedIndex = optionLevel1;
			selectOption();
			break;
		case R.id.radioButonThird:
			checkedIndex = optionLevel2;
			selectOption();
			break;
		case R.id.radioButonFourth:
			checkedIndex = optionLevel3;
			selectOption();
			break;
		case R.id.radioButonFifth:
			checkedIndex = optionLevel4;
			selectOption();
			break;
		}
	}
}

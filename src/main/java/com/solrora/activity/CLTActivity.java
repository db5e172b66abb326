/*
 * Runs a multi-page questionnaire, one question per activity instance, with six options scored 0
 * to 5. Progress lives in static fields: the page, the per-page scores, the task id, the start
 * date and the enter flag. Each page finishes itself and starts a fresh CLTActivity with the new
 * page and running total as extras. Choosing an option records its score and advances. After the
 * last page, the total goes to RecordDetectionFinishActivity with question type 7, or to
 * MMRCActivity with the score list when enter_mmrc is nonzero. Back returns one page and drops the
 * current page's stored score; back on page one, or the exit button, clears progress.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

/**
 * 类名称：CLTActivity；慢阻肺测试CTL实现
 */
public class CLTActivity extends BaseActivity {

	HeaderView headerView;
	TextView topTipText, bottomTipText, pageCountText;
	private String[] tipItems, degreeItems, degreeParts;
	private final byte option0 = 0, option1 = 1, option2 = 2, option3 = 3, option4 = 4, option5 = 5;
	/**
	 * Static so the page position survives across the separate activity instances that show each
	 * page.
	 */
	private static int currentPage = 1;
	/**
	 * Overwritten in initData with the number of tip items.
	 */
	public static int totalPages = 15;
	public static String EXTRA_CURRENT_PAGE = "currentPage", EXTRA_TOTAL_SCORE = "totalScore",
			EXTRA_ENTER_MMRC = "enter_mmrc";
	public static String EXTRA_BEFORE_SCORE_LIST = "beforeScoreList", EXTRA_Q_TYPE = "qType";
	private int totalScore = 0;
	private static int enterMmrc = 0;
	/**
	 * beforeScores[i] holds the option chosen on page i+1. The list is shared across instances and
	 * can be replaced by a list passed in the extras.
	 */
	private static ArrayList<Integer> beforeScores = new ArrayList<Integer>();
	private static ArrayList<Integer> previousScores = new ArrayList<Integer>();
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	private String tag = CLTActivity.class.getSimpleName();
	private int selectedOption = 0, checkedIndex = -1;
	private static Long taskDetailId = 0L;
	private static String startDate = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_clt;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Separates an explicit page extra from a plain entry, so only a fresh start wipes the
		// stored scores.
		boolean resumingPage = false;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey(EXTRA_ENTER_MMRC)) {
					enterMmrc = bundle.getInt(EXTRA_ENTER_MMRC);
				}
				if (bundle.containsKey(EXTRA_CURRENT_PAGE)) {
					currentPage = bundle.getInt(EXTRA_CURRENT_PAGE);
					resumingPage = true;
				}
				if (bundle.containsKey(EXTRA_TOTAL_SCORE)) {
					totalScore = bundle.getInt(EXTRA_TOTAL_SCORE);
				}
				if (bundle.containsKey(EXTRA_BEFORE_SCORE_LIST)) {
					beforeScores = bundle.getIntegerArrayList(EXTRA_BEFORE_SCORE_LIST);
				}
				if (bundle.containsKey("taskdetailid")) {
					// 获取我添加的日常任务id
					taskDetailId = bundle.getLong("taskdetailid");
				}
				// startTask is read after the page extra, so it forces a restart at page one even
				// when a page was also supplied.
				if (bundle.containsKey("startTask")) {
					// 开始填写问卷
					currentPage = 1;
					resumingPage = false;
				}
				if (bundle.containsKey("startDate")) {
					// 获取我开始日常任务的日期
					startDate = bundle.getString("startDate");
				}
			}
		}
		// For example, opening with no extras while currentPage is 1 clears both lists. Passing
		// page 1 as an extra keeps them.
		if (currentPage <= 1 && !resumingPage) {
			beforeScores.clear();
			previousScores.clear();
			currentPage = 1;
		}
		tipItems = getResources().getStringArray(R.array.clt_test_tipItems);
		totalPages = tipItems.length;
		// Clamps a leftover static page from a longer question set to the last question.
		if (currentPage > totalPages) {
			currentPage = totalPages;
		}
		degreeItems = getResources().getStringArray(R.array.clt_degree_items);
		// Each degree item is a "/"-separated list of option labels for its page. It needs at
		// least six parts, one for each box.
		String currentDegree = degreeItems[currentPage - 1];
		degreeParts = currentDegree.split("/");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		topTipText = (TextView) findViewById(R.id.topTipTx);
		bottomTipText = (TextView) findViewById(R.id.bottomTipTx);
		pageCountText = (TextView) findViewById(R.id.pageCountTextView);

		checkBoxes.clear();
		CheckBox boxZero = (CheckBox) findViewById(R.id.radioButonFrist);
		checkBoxes.add(boxZero);
		CheckBox boxOne = (CheckBox) findViewById(R.id.radioButonSecond);
		checkBoxes.add(boxOne);
		CheckBox boxTwo = (CheckBox) findViewById(R.id.radioButonThird);
		checkBoxes.add(boxTwo);
		CheckBox boxThree = (CheckBox) findViewById(R.id.radioButonFourth);
		checkBoxes.add(boxThree);
		CheckBox boxFour = (CheckBox) findViewById(R.id.radioButonFifth);
		checkBoxes.add(boxFour);
		CheckBox boxFive = (CheckBox) findViewById(R.id.radioButonSixth);
		checkBoxes.add(boxFive);
		for (int index = 0; index < checkBoxes.size(); index++) {
			CheckBox checkBox = checkBoxes.get(index);
			checkBox.setText(degreeParts[index]);
			checkBox.setOnClickListener(this);
		}
		// Revisiting an answered page re-checks its stored option, because the stored score
		// doubles as the box index.
		if (currentPage <= beforeScores.size()) {
			int beforeScore = beforeScores.get(currentPage - 1);
			CheckBox beforeCheckBox = checkBoxes.get(beforeScore);
			beforeCheckBox.setChecked(true);
		}

		headerView.setRightButtonVisiable(true);
		headerView.setRightButtonText(R.string.exitCatTest);
		String topString = tipItems[currentPage - 1];
		if (topString != null) {
			topTipText.setText(topString);
		}
		pageCountText.setText(String.valueOf(currentPage));
	}

	/** 进入上一页 */
	private void goPreviousPage() {
		Intent intent = null;
		if (currentPage != 1) {
			intent = new Intent(CLTActivity.this, CLTActivity.class);
			if (currentPage <= beforeScores.size()) {
				// Only the current page's stored score is removed. The earlier pages' scores stay
				// in the total passed back.
				totalScore -= beforeScores.get(currentPage - 1);
				beforeScores.remove(currentPage - 1);
			}
			// previousScores now refers to the same list object as beforeScores, not a copy.
			previousScores = beforeScores;
			currentPage -= 1;
			intent.putExtra(EXTRA_CURRENT_PAGE, currentPage);
			intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
			Log.i(tag, "page = " + currentPage + "totalScore = " + totalScore);
		} else {
			// On page one no new page is started. Progress is cleared and the screen simply
			// closes.
			resetProgress();
		}
		if (intent != null) {
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				goPreviousPage();
			}
		});
		headerView.getRightBtnTv().setOnClickListener(this);
		setBackPressListener(new BackPressListener() {
			@Override
			public void onBackAction() {
				goPreviousPage();
			}
		});
	}

	// 重置数据
	private void resetProgress() {
		currentPage = 1;
		beforeScores.clear();
		previousScores.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioButonFrist:
			selectedOption = option0;
			onOptionSelected(option0);
			break;
		case R.id.radioButonSecond:
			selectedOption = option1;
			onOptionSelected(option1);
			break;
		case R.id.radioButonThird:
			selectedOption = option2;
			onOptionSelected(option2);
			break;
		case R.id.radioButonFourth:
			selectedOption = option3;
			onOptionSelected(option3);
			break;
		case R.id.radioButonFifth:
			selectedOption = option4;
			onOptionSelected(option4);
			break;
		case R.id.radioButonSixth:
			selectedOption = option5;
			onOptionSelected(option5);
			break;
		case R.id.right_btn_tv:
			// The exit button clears progress and closes without starting another page.
			resetProgress();
			finish();
			break;
		}
	}

	private void updateCheckBoxes() {
		for (int index = 0; index < checkBoxes.size(); index++) {
			if (index == checkedIndex) {
				checkBoxes.get(index).setChecked(true);
			} else {
				checkBoxes.get(index).setChecked(false);
			}
		}
	}

	public void onOptionSelected(int optionScore) {
		checkedIndex = optionScore;
		updateCheckBoxes();
		// For example, on page 2 with total 3 and a stored score of 1, choosing option 4 gives 3 +
		// 4 - 1 = 6. The stored 1 is then replaced by 4 at the end of the list. Because back
		// removes later scores, that end slot is this page's slot.
		totalScore += selectedOption;
		if (currentPage <= beforeScores.size()) {
			totalScore -= beforeScores.get(currentPage - 1);
			beforeScores.remove(currentPage - 1);
		}
		beforeScores.add(selectedOption);
		currentPage += 1;
		Log.i(tag, "page = " + currentPage + "totalScore = " + totalScore);
		Intent intent = null;
		if (currentPage <= totalPages) {
			// Each page finishes before starting the next, so only one page sits on the back
			// stack.
			finish();
			intent = new Intent(CLTActivity.this, CLTActivity.class);
			intent.putExtra(EXTRA_CURRENT_PAGE, currentPage);
			intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
		} else {
			Log.i(tag, "完成测试");
			finish();
			if (enterMmrc == 0) {
				intent = new Intent(CLTActivity.this, RecordDetectionFinishActivity.class);
				intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
				intent.putExtra(EXTRA_Q_TYPE, 7);
			} else {
				intent = new Intent(CLTActivity.this, MMRCActivity.class);
				intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
				intent.putExtra(EXTRA_ENTER_MMRC, enterMmrc);
				intent.putIntegerArrayListExtra(EXTRA_BEFORE_SCORE_LIST, beforeScores);
			}
			// Task details are forwarded only for a task run, together with a startTask flag of 1.
			if (taskDetailId != 0 && taskDetailId != null) {
				intent.putExtra("taskdetailid", taskDetailId);
				if (!TextUtils.isEmpty(startDate)) {
					intent.putExtra("startDate", startDate);
				}
				intent.putExtra("startTask", 1);
			}
			// The static task state is cleared once the test ends, so a later run does not inherit
			// it.
			startDate = null;
			taskDetailId = 0L;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		goPreviousPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

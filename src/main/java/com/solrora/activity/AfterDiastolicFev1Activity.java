/*
 * COPD assessment step that grades airflow limitation into levels 1 to 4. The level comes either
 * from a typed FEV1 value compared with a predicted FEV1 read from preferences, or from one of
 * four level buttons. Tapping a button empties the text field and tapping the field clears the
 * button choice; when both hold something, calculateLevel uses the text. Next forwards the level
 * with the CAT and mMRC scores to AcuteSharpenActivity. Back rebuilds MMRCActivity with the CAT
 * data it needs.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import java.util.ArrayList;

/**
 * 收缩期 测量值> 预测值80% accuracy： level1 收缩期 测量值< 预测值80% 且>= 预测值50% accuracy：
 * level2 收缩期 测量值< 预测值50% 且 >= 预测值30% accuracy： level3 收缩期 测量值< 预测值30%
 * accuracy： level4
 */
public class AfterDiastolicFev1Activity extends BaseActivity implements
		View.OnClickListener {

	private HeaderView headerView;
	private Button beforeBtn; // 上一页按钮
	private Button nextBtn; // 下一页按钮
	private EditText fev1EditText; // 输入FEV1
	private Button level1Btn; // 4个选项的按钮
	private Button level2Btn;
	private Button level3Btn;
	private Button level4Btn;

	// 从上一页传过来的数据
	private int mmrcGrade; // mmrc测试的等级
	private int catScore;
	/**
	 * The CAT answers and flag are carried only so onBackPressed can hand them back to
	 * MMRCActivity.
	 */
	private ArrayList<Integer> selectedAnswers;
	private int catExtra;

	/**
	 * Stays 0 when the fev1 preference is empty; every non-negative typed value then meets the 80%
	 * test and grades as level 1.
	 */
	private float predictedFev1; // 预测值，从设置那里拿出来的
	private int selectedLevel; // 选中的第几个等级
	/**
	 * True only while a button choice is active; clicking the FEV1 field resets it.
	 */
	private boolean levelSelected;

	/**
	 * These fields are static, so they survive across instances of this activity. They are cleared
	 * only when next forwards them, not on back.
	 */
	private static Long taskDetailId = 0L;
	private static String startDate = "";

	public final String levelKey = "level";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_afterdiastolicfev1;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Missing int extras default to 0; selectedAnswers is null when its extra is absent.
		mmrcGrade = intent.getIntExtra(MMRCActivity.scoreExtraKey, 0);
		catScore = intent.getIntExtra(CatTestActivity.EXTRA_TOTAL_SCORE, 0);
		selectedAnswers = intent
				.getIntegerArrayListExtra(CatTestActivity.EXTRA_BEFORE_SCORE_LIST);
		catExtra = intent.getIntExtra(CatTestActivity.EXTRA_ENTER_MMRC, 0);

		String fev1 = PreferenceStore.getInstance(this).getString(
				"fev1", "");
		if (!StringUtils.isEmpty(fev1)) {
			predictedFev1 = Float.parseFloat(fev1);
		}
		if (intent.hasExtra("taskdetailid")) {
			taskDetailId = intent.getLongExtra("taskdetailid", 0L);
		}
		if (intent.hasExtra("startDate")) {
			startDate = intent.getStringExtra("startDate");
		}

	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		fev1EditText = (EditText) findViewById(R.id.fev1_et);
		level1Btn = (Button) findViewById(R.id.level_1);
		level2Btn = (Button) findViewById(R.id.level_2);
		level3Btn = (Button) findViewById(R.id.level_3);
		level4Btn = (Button) findViewById(R.id.level_4);

		beforeBtn = (Button) findViewById(R.id.before_bt);
		nextBtn = (Button) findViewById(R.id.next_bt);

		level1Btn.setOnClickListener(this);
		level2Btn.setOnClickListener(this);
		level3Btn.setOnClickListener(this);
		level4Btn.setOnClickListener(this);
		beforeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		headerView
				.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
					@Override
					public void onLeftButtonClick(View v) {
						// The header back button follows the same path as the system back key,
						// rebuilding the MMRC page.
						onBackPressed();
					}
				});

		// 点击输入框，使选项的背景变回未选中的
		fev1EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				level1Btn.setBackgroundResource(R.drawable.level_normal_bg);
				level2Btn.setBackgroundResource(R.drawable.level_normal_bg);
				level3Btn.setBackgroundResource(R.drawable.level_normal_bg);
				level4Btn.setBackgroundResource(R.drawable.level_normal_bg);
				levelSelected = false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The MMRC page is started afresh rather than returned to, so it receives the CAT total,
		// answer list and flag again.
		Intent intent = new Intent(this, MMRCActivity.class);
		intent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, catScore);
		intent.putIntegerArrayListExtra(
				CatTestActivity.EXTRA_BEFORE_SCORE_LIST, selectedAnswers);
		intent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, catExtra);
		startActivity(intent);
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.before_bt:
			onBackPressed(); // 回到上一页
			break;
		case R.id.level_1:
			selectLevel1();
			break;

		case R.id.level_2:
			selectLevel2();
			break;

		case R.id.level_3:
			selectLevel3();
			break;

		case R.id.level_4:
			selectLevel4();
			break;

		case R.id.next_bt:
			int level = calculateLevel();
			// Level 0 means neither a number nor a button choice, so a reminder is shown and the
			// page stays.
			if (level == 0) {
				DialogUtil.showMessage(this,
						getResources().getString(R.string.copd_remind));
			} else {
				Intent intent = new Intent(this, AcuteSharpenActivity.class);
				// 传等级过去
				intent.putExtra(levelKey, level);
				// 把cat总分数传过去
				intent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, catScore);
				// 把mmrc的分数传过去
				intent.putExtra(MMRCActivity.scoreExtraKey, mmrcGrade);
				// Task id and start date are forwarded only when set; the static copies are then
				// reset to null and 0.
				if (taskDetailId != 0 && taskDetailId != null) {
					intent.putExtra("taskdetailid", taskDetailId);
				}
				if (!TextUtils.isEmpty(startDate)) {
					intent.putExtra("startDate", startDate);
				}
				startActivity(intent);
				startDate = null;
				taskDetailId = 0L;
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 选择level_1
	public void selectLevel1() {
		level1Btn.setBackgroundResource(R.drawable.level_check_bg);
		level2Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level3Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level4Btn.setBackgroundResource(R.drawable.level_normal_bg);
		// Each select method checks its own button, unchecks the other three and empties the FEV1
		// field, so typed text cannot override the choice.
		fev1EditText.setText("");
		levelSelected = true;
		selectedLevel = 1;
	}

	public void selectLevel2() {
		level2Btn.setBackgroundResource(R.drawable.level_check_bg);
		level1Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level3Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level4Btn.setBackgroundResource(R.drawable.level_normal_bg);
		fev1EditText.setText("");
		levelSelected = true;
		selectedLevel = 2;
	}

	public void selectLevel3() {
		level3Btn.setBackgroundResource(R.drawable.level_check_bg);
		level2Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level1Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level4Btn.setBackgroundResource(R.drawable.level_normal_bg);
		fev1EditText.setText("");
		levelSelected = true;
		selectedLevel = 3;
	}

	public void selectLevel4() {
		level4Btn.setBackgroundResource(R.drawable.level_check_bg);
		level2Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level3Btn.setBackgroundResource(R.drawable.level_normal_bg);
		level1Btn.setBackgroundResource(R.drawable.level_normal_bg);
		fev1EditText.setText("");
		levelSelected = true;
		selectedLevel = 4;
	}

	/**
	 * 计算等级
	 * 
	 * @return
	 */
	public int calculateLevel() {
		int level = 0;
		// Worked example: predicted 2.5 and typed 1.5 give thresholds 2.0, 1.25 and 0.75; 1.5 is
		// below 2.0 and at least 1.25, so level 2.
		String content = fev1EditText.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			// Text that isn't a number, such as a lone ".", counts as no entry (level 0).
			float measured;
			try {
				measured = Float.parseFloat(content); // 拿到用户输入的数据
			} catch (NumberFormatException e) {
				return 0;
			}
			// 收缩期 测量值>= 预测值80% accuracy： level1 收缩期 测量值< 预测值80% 且>= 预测值50%
			// accuracy： level2 收缩期 测量值< 预测值50% 且 >= 预测值30% accuracy： level3 收缩期
			// 测量值< 预测值30% accuracy： level4
			if (measured >= 0.8 * predictedFev1) {
				level = 1;
			} else if (measured < 0.8 * predictedFev1
					&& measured >= 0.5 * predictedFev1) {
				level = 2;
			} else if (measured >= 0.3 * predictedFev1
					&& measured < 0.5 * predictedFev1) {
				level = 3;
			} else {
				// Everything under 30% of the predicted value, including negative input, falls to
				// level 4.
				level = 4;
			}
		} else if (levelSelected) {
			// With an empty field the button choice applies; with neither, the level stays 0.
			level = selectedLevel;
		}
		return level;
	}
}

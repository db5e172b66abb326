/*
 * Presents a one-question Borg scale as nine radio buttons scored 0 to 8 and reports the chosen
 * score with its description. An incoming score pre-checks the matching button. Tapping any button
 * sets score and resultDes from the same position and submits at once. With enter type
 * ENTER_TYPE_RECORD, it opens RecordDetectionFinishActivity with the score as an int, question
 * type 6, and any task id and start date. Otherwise it returns score and description as the result
 * and finishes. In the record path the screen stays open until a RequestSuccessModel event arrives
 * on EventBus and closes it.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrora.R;
import com.solrora.mode.RequestSuccessModel;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BorgActivity extends BaseActivity {

	private String score;
	private RadioGroup radioGroup;
	private int selectedScore;
	private String[] tipItems;
	private ArrayList<Integer> socreList;
	private String resultDes;
	ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	HeaderView headerView;
	public static final String EXTRA_SCORE = "brog_score";
	public static final String EXTRA_RESULT_DES = "borgtestresultdes";
	public static String EXTRA_MMRC_SCORE = "mmrc_socre";
	public static final String EXTRA_ENTER = "borgEnter";
	public static final int ENTER_TYPE_RECORD = 1;
	/**
	 * Indexed by the radio group child position, so tapping child 3 gives score "3". A tenth child
	 * would index past the end of this array.
	 */
	private final String[] scoreValues = { "0", "1", "2", "3", "4", "5", "6", "7", "8" };
	private int enterType = 0;
	/**
	 * Order matters here. The button at index i is checked when the incoming score equals i, and
	 * it takes the label tipItems[i].
	 */
	private final int[] radioButtonIds = { R.id.radioButonFrist, R.id.radioButonSecond, R.id.radioButonThird,
			R.id.radioButonFourth, R.id.radioButonFifth, R.id.radioButonSix, R.id.radioButonSeven, R.id.radioButonEight,
			R.id.radioButonNine };
	/**
	 * 我添加的任务id
	 */
	private Long taskDetailId = 0L;
	/**
	 * 开始任务日期
	 */
	private String startDate = "";

	@Override
	protected void initData() {
		tipItems = getResources().getStringArray(R.array.borg_text_tipItems);
		Intent intent = getIntent();
		score = intent.getStringExtra(EXTRA_SCORE);
		resultDes = intent.getStringExtra(EXTRA_RESULT_DES);
		if (intent.hasExtra(EXTRA_ENTER)) {
			enterType = intent.getIntExtra(EXTRA_ENTER, 0);
		}
		if (intent.hasExtra("taskdetailid")) {
			taskDetailId = intent.getLongExtra("taskdetailid", 0L);
		}
		if (intent.hasExtra("startDate")) {
			startDate = intent.getStringExtra("startDate");
		}
		// Registered so a RequestSuccessModel post can close this screen. Unregistered in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		for (int index = 0; index < radioButtonIds.length; index++) {
			RadioButton radioButton = (RadioButton) findViewById(radioButtonIds[index]);
			radioButtons.add(radioButton);
			if (!TextUtils.isEmpty(score)) {
				// score must be an integer string here, or parseInt throws. For example, a score
				// of "4" checks the fifth button.
				int scoreInt = Integer.parseInt(score);
				if (scoreInt == index) {
					radioButton.setChecked(true);
				}
			}
		}
		for (int index = 0; index < radioButtons.size(); index++) {
			RadioButton radioButton = radioButtons.get(index);
			// The tip array needs at least nine entries to label every button.
			radioButton.setText(tipItems[index]);
		}
		radioGroup = (RadioGroup) findViewById(R.id.mmrcRadioGroup);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				closeWithAnimation();
			}
		});
		// Listeners go on the group's children by position, not on the radioButtons list. The
		// child order in the layout must therefore match scoreValues and tipItems.
		for (int index = 0; index < radioGroup.getChildCount(); index++) {
			final int position = index;
			View radioButton = radioGroup.getChildAt(index);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					score = scoreValues[position];
					resultDes = tipItems[position];
					submitResult();
				}
			});
		}
	}

	/** 结束当前Activity的事件 */
	public void onEventMainThread(RequestSuccessModel model) {
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_borg;
	}

	/** 提交结果 */
	private void submitResult() {
		Intent dataIntent = new Intent();
		if (enterType == ENTER_TYPE_RECORD) {
			dataIntent.setClass(BorgActivity.this, RecordDetectionFinishActivity.class);
			// -1 is sent when the score is missing or not numeric.
			int valueInt = -1;
			if (!TextUtils.isEmpty(score) && CommonUtils.StringUtils.isNumeric(score)) {
				valueInt = Integer.parseInt(score);
			}
			dataIntent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, valueInt);
			dataIntent.putExtra(CatTestActivity.EXTRA_Q_TYPE, 6);
			// The task id and start date are forwarded only when they were supplied in the
			// launching intent.
			if (taskDetailId != 0) {
				dataIntent.putExtra("taskdetailid", taskDetailId);
			}
			if (!TextUtils.isEmpty(startDate)) {
				dataIntent.putExtra("startDate", startDate);
			}
			dataIntent.putExtra(EXTRA_RESULT_DES, resultDes);
			startActivity(dataIntent);
		} else {
			// In this path the score stays a string, for example "5", unlike the int sent in the
			// record path.
			dataIntent.putExtra(EXTRA_SCORE, score);
			dataIntent.putExtra(EXTRA_RESULT_DES, resultDes);
			setResult(BaseActivity.RESULT_CANCELED, dataIntent);
			finish();
		}
	}

	/** 滑动方式关闭当前页面 */
	private void closeWithAnimation() {
		finish();
		// Overriding the transition right after finish makes the close play the slide animation.
		overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
	}

	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}
}

/*
 * Final step of a COPD assessment: asks how many acute exacerbations occurred and assigns a group
 * from A to D. The group combines that answer with the level, CAT score and mMRC grade passed in
 * the Intent. One of the three option rows must be chosen before commit. Commit shows the group in
 * a dialog whose confirm button posts the detection record and, when a task id was supplied, the
 * task result. The activity stays registered on EventBus from initData to onDestroy so that a
 * successful request reply can close the dialog.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.R;
import com.solrora.mode.RequestSuccessModel;
import com.solrora.request.CommitTaskRequest;
import com.solrora.request.RecordDetectionSubmitRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AcuteSharpenActivity extends BaseActivity implements View.OnClickListener {

	private HeaderView headerView;
	private Button beforeBtn; // 上一页按钮
	private Button commitBtn; // 提交按钮

	private RelativeLayout rlNever; // 从不
	private RelativeLayout rlOnce; // 一次
	private RelativeLayout rlTwice; // 两次
	
	private ImageView ivNever;
	private ImageView ivOnce;
	private ImageView ivTwice;
	
	/**
	 * CAT total from the intent; 10 or more counts as severe symptoms.
	 */
	private int catScore;
	/**
	 * mMRC grade from the intent; 2 or more counts as severe symptoms.
	 */
	private int mmrcScore;

	
	
	/**
	 * Level passed from the FEV1 page, 0 when absent; 3 or above makes the result high risk on its
	 * own.
	 */
	private int level = 0;
	public final String levelKey = "level";
	public final int levelNone = 0;
	public final int levelOnce = 1;
	public final int levelTwice = 2;
	public final int levelThrice = 3;

	private int selectedOption; // 当前选择的选项
	private boolean hasSelection; // 是否已做出选择
	private AlertDialog levelDialog;
	private String levelName;
	
	//任务
	private Long taskDetailId = 0L;
	private CommitTaskRequest taskRequest;
	private String startDate="";
	private RecordDetectionSubmitRequest checkRequest;
	private boolean loading;
	private boolean submitted;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_acute_sharpen;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		// Missing extras default to 0, which counts as neither high risk nor severe.
		level = intent.getIntExtra(levelKey, levelNone);
		mmrcScore = intent.getIntExtra(MMRCActivity.scoreExtraKey, 0);
		catScore = intent.getIntExtra(CatTestActivity.EXTRA_TOTAL_SCORE, 0);
		
		// taskDetailId stays 0 when no task id is passed, and submitTask then sends nothing.
		if(intent.hasExtra("taskdetailid")){
			taskDetailId  = intent.getLongExtra("taskdetailid", 0L);
		}
		if(intent.hasExtra("startDate")){
			startDate = intent.getStringExtra("startDate");
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		rlNever = (RelativeLayout) findViewById(R.id.rl_acute_never);
		rlOnce = (RelativeLayout) findViewById(R.id.rl_acute_once);
		rlTwice = (RelativeLayout) findViewById(R.id.rl_acute_twice);
		
		ivNever = (ImageView) findViewById(R.id.iv_acute_never);
		ivOnce = (ImageView) findViewById(R.id.iv_acute_once);
		ivTwice = (ImageView) findViewById(R.id.iv_acute_twice);
		
		beforeBtn = (Button) findViewById(R.id.before_bt);
		commitBtn = (Button) findViewById(R.id.commit_bt);
	}

	@Override
	protected void bindListeners() {
		headerView
				.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
					@Override
					public void onLeftButtonClick(View v) {
						finish();
					}
				});

		rlNever.setOnClickListener(this);
		rlOnce.setOnClickListener(this);
		rlTwice.setOnClickListener(this);
		
		beforeBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_acute_never:
			selectLevelNever();
			break;
			
		case R.id.rl_acute_once:
			selectLevelOnce();
			break;
			
		case R.id.rl_acute_twice:
			selectLevelTwice();
			break;
			
		case R.id.before_bt:
			finish();
			break;

		case R.id.commit_bt:
			// 根据所选结果计算对应的等级
			if (!hasSelection) {
				// Commit is refused until one of the three rows has been tapped, since
				// selectedOption defaults to 0 and would otherwise read as never.
				DialogUtil.showMessage(this, getResources().getString(
						R.string.copd_choose));
				return;
			}
			// levelName is computed here so the dialog shows the group for the choice made at the
			// moment of commit.
			levelName = getLevelName();
			showLevelDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择从不
	 */
	public void selectLevelNever() {
		// Each select method checks one icon, unchecks the other two and records the option as 0,
		// 1 or 2 exacerbations.
		ivNever.setBackgroundResource(R.drawable.acute_sharpen_check);
		ivOnce.setBackgroundResource(R.drawable.acute_sharpen_normal);
		ivTwice.setBackgroundResource(R.drawable.acute_sharpen_normal);
		selectedOption = 0;
		hasSelection = true;
	}

	/**
	 * 选择一次
	 */
	public void selectLevelOnce() {
		ivNever.setBackgroundResource(R.drawable.acute_sharpen_normal);
		ivOnce.setBackgroundResource(R.drawable.acute_sharpen_check);
		ivTwice.setBackgroundResource(R.drawable.acute_sharpen_normal);
		selectedOption = 1;
		hasSelection = true;
	}

	/**
	 * 选择两次
	 */
	public void selectLevelTwice() {
		ivNever.setBackgroundResource(R.drawable.acute_sharpen_normal);
		ivOnce.setBackgroundResource(R.drawable.acute_sharpen_normal);
		ivTwice.setBackgroundResource(R.drawable.acute_sharpen_check);
		selectedOption = 2;
		hasSelection = true;
	}

	/**
	 * 是否存在明显症状，如果CAT或mMRC分级较高 (≥10或≥2级)
	 * 
	 * @return
	 */
	public boolean hasSevereSymptoms() {
		return catScore >= 10 || mmrcScore >= 2;
	}

	/**
	 * 所选恶化次数是否大于等于2次，或上一页的等级是否大于等于3
	 * 
	 * @return
	 */
	public boolean isLevelHigh() {
		// Worked example: one exacerbation (option 1) with level 3 from the FEV1 page is high;
		// option 1 with level 2 is not.
		return selectedOption >= 2 || level >= 3;
	}

	/**
	 * 计算等级
	 * 
	 * @return
	 */
	public String getLevelName() {
		// The two tests form a grid: low and mild gives A, low and severe B, high and mild C, high
		// and severe D. For example option 1, level 2, CAT 12 and mMRC 1 give not high and severe,
		// so B.
		if (!isLevelHigh() && !hasSevereSymptoms()) {
			return "A级";
		} else if (!isLevelHigh() && hasSevereSymptoms()) {
			return "B级";
		} else if (isLevelHigh() && !hasSevereSymptoms()) {
			return "C级";
		} else {
			return "D级";
		}
	}

	/**
	 * 0:a级,1:B级,2:C级,3:D级
	 * 
	 * @return
	 */
	public int getLevelIndex() {
		// Must stay in step with getLevelName, since the index is sent as the score next to that
		// name.
		if (!isLevelHigh() && !hasSevereSymptoms()) {
			return 0;
		} else if (!isLevelHigh() && hasSevereSymptoms()) {
			return 1;
		} else if (isLevelHigh() && !hasSevereSymptoms()) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * 获取等级描述
	 */
	public String getLevelDesc() {
		int levelIndex = getLevelIndex();
		if (0 == levelIndex) {
			return getResources().getString(R.string.copd_level_desc_a);
		} else if (1 == levelIndex) {
			return getResources().getString(R.string.copd_level_desc_b);
		} else if (2 == levelIndex) {
			return getResources().getString(R.string.copd_level_desc_c);
		} else if (3 == levelIndex) {
			return getResources().getString(R.string.copd_level_desc_d);
		}
		return null;
	}
	
	//提交成功
	public void onEventMainThread(RequestSuccessModel model) {
		// A code of 0 closes the result dialog; any other code leaves it open.
		if(model.code == 0){
		
			levelDialog.dismiss();
			
		}
	}
		

	/**
	 * 显示最终等级
	 */
	public void showLevelDialog() {
		// The dialog's content is set on its window after show(), using the dialog_copd_level
		// layout.
		levelDialog = new AlertDialog.Builder(this).create();
		levelDialog.show();
		Window window = levelDialog.getWindow();
		window.setContentView(R.layout.dialog_copd_level);
		Button confirmButton = (Button) window.findViewById(R.id.confirm_btn);
		TextView contentTV = (TextView) window.findViewById(R.id.level_tv);
		contentTV.setText(levelName);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The record request carries the index as score, plus the group name, its
				// description and a fixed checktype of 4.
				int checkValue = getLevelIndex();
				String checkTitle = getLevelName();
				String checkDesc = AcuteSharpenActivity.this
						.getLevelDesc();
			
				HashMap<String,Object>  param = new HashMap<String, Object>();
				param.put("score", checkValue);
				param.put("resulttitle", checkTitle);
				param.put("resultdesc", checkDesc);
				param.put("checktype", 4);
				checkRequest = new RecordDetectionSubmitRequest(AcuteSharpenActivity.this, param);
				checkRequest.execute();
				
				// The task result is sent right after the record request, without waiting for its
				// reply.
				submitTask();
				
			}
		});
	}

	
	/**
	 * 提交任务
	 */
	private void submitTask(){
		// Zero means no task was attached through the intent, so only the detection record is
		// sent.
		if(taskDetailId==0)return;
		HashMap<String,Object>  param = new HashMap<String, Object>();
		// The result is a one-element JSON array serialized to a string, holding the same score,
		// title and description as the record request.
		JSONArray result = new JSONArray();
		JSONObject resultItem = new JSONObject();
		resultItem.put("score", getLevelIndex());
		resultItem.put("resulttitle", getLevelName());
		resultItem.put("resultdesc", getLevelDesc());
		result.add(resultItem);
		param.put("taskdetailid",taskDetailId);
		param.put("startDate",startDate);
		param.put("result", result.toJSONString());
		
		taskRequest = new CommitTaskRequest(this, param);
		taskRequest.execute();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering balances the register call in initData so the bus keeps no reference to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
}

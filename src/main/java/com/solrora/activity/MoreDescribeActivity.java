/*
 * Introduction screen for a questionnaire, chosen by the "enter" extra. Angina and heart-failure
 * entries set their own titles and text; other entries keep the layout's text. The down button
 * shows or hides extra text. The start button opens the matching test: HealthQualityDetailActivity
 * with TYPE 1 or 2, or CLTActivity with startTask 1. While it is registered on EventBus, a posted
 * HealthScoreTable or AnginaQuestionnaire closes the screen.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.AnginaQuestionnaire;
import com.solrora.mode.HealthScoreTable;
import com.solrora.util.CommonUtils.StringUtils;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class MoreDescribeActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int ENTER_NONE = 0;   // 从哪个入口进入
	public static final int ENTER_ANGINA = 1;   // 心绞痛量表
	public static final int ENTER_HEART_FAILURE = 2;   // 心衰评分
	public static final int ENTER_CLT = 3;   // 从哪个入口进入
	
	public static final String EXTRA_ENTER = "enter";
	
	private HeaderView headerView;
	private TextView headerTitleView ;
	private TextView titleView;
	private TextView contentTextView;   // 说明文字
	private TextView expandView;  // 展开内容
	private ImageButton downButton;     // down按钮
	private TextView startTestButton; // 开始测试按钮
	
	private int enterType = ENTER_NONE;  // 进入类型
	private boolean expanded = false;  // 是否展开
	
	

	@Override
	protected int getLayoutId(){
		return R.layout.activity_cat_describe;
	}

	@Override
	protected void initData() {
		// Registered here and unregistered in onDestroy, so events are received only while the
		// activity exists.
		EventBus.getDefault().register(this);
		enterType = getIntent().getIntExtra(EXTRA_ENTER, ENTER_NONE);		
		super.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}
	
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerTitleView = headerView.getHeaderTitleTv();
		titleView = (TextView)findViewById(R.id.titleTv);
		contentTextView = (TextView)findViewById(R.id.contentTextView);
		expandView = (TextView)findViewById(R.id.expandTextView);
		downButton = (ImageButton)findViewById(R.id.downImageButton);
		startTestButton = (TextView)findViewById(R.id.startTestImageButton);
		
		// ENTER_CLT and ENTER_NONE fall through without a case, keeping the layout's texts and a
		// visible down button.
		switch(enterType) {
		case ENTER_ANGINA:
			titleView.setText("心绞痛调查量表");
			headerTitleView.setText("心绞痛调查量表");
			contentTextView.setText(R.string.angine_introduce_content);
			downButton.setVisibility(View.INVISIBLE);
			break;
		case ENTER_HEART_FAILURE:
			titleView.setText(R.string.heart_failure_assment);
			headerTitleView.setText(R.string.heart_failure_assment);
			contentTextView.setText(R.string.heart_failure_introduce);
			downButton.setVisibility(View.INVISIBLE);
			break;
		}
		
		// Formatting runs after the switch, so the texts chosen above are formatted too.
		formatText(expandView);
		formatText(contentTextView);
		formatText(titleView);
	}


	private void formatText(TextView textView) {
		if (textView.getText() != null) {
			String content = textView.getText().toString();
			content = StringUtils.formatText(content);
			textView.setText(content);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		
		downButton.setOnClickListener(this);
		startTestButton.setOnClickListener(this);
	}


	/**
	 * greenrobot EventBus delivers onEventMainThread handlers on the main thread; a finished score
	 * table closes this intro screen.
	 */
	public void onEventMainThread(HealthScoreTable scoreTable) {
		finish();
	}
	
	public void onEventMainThread(AnginaQuestionnaire questionnaire) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downImageButton:
			// Each tap flips the state: expanded rotates the button 180 degrees and shows the
			// extra text, collapsed restores rotation 0 and hides it.
			expanded = !expanded;
			if (expanded) {
				downButton.setRotation(180);
				expandView.setVisibility(View.VISIBLE);
			} else  {
				downButton.setRotation(0);
				expandView.setVisibility(View.GONE);
			}
			break;
		case R.id.startTestImageButton:
			Intent intent = null;
			// With ENTER_NONE no intent is built, so the start button does nothing.
			switch(enterType) {
				case ENTER_ANGINA:
					intent = new Intent(MoreDescribeActivity.this, HealthQualityDetailActivity.class);
					intent.putExtra("TYPE", 1);
					break;
				case ENTER_HEART_FAILURE:
					intent = new Intent(MoreDescribeActivity.this, HealthQualityDetailActivity.class);
					intent.putExtra("TYPE", 2);
					break;
				case ENTER_CLT:
					intent = new Intent(MoreDescribeActivity.this, CLTActivity.class);
					intent.putExtra("startTask", 1);
					break;
			}
			
			if (intent != null) {
				startActivity(intent);
			}
			break;
		}
	}
}

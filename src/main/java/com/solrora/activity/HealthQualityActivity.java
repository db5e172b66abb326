/*
 * Shows the intro page for one of four assessments, CAT, MMRC, COPD or CLT, chosen by a byte extra
 * under EXTRA_ENTER. initData reads that choice. initViews fills the header, title, body and
 * optional expanded text from string resources and runs them through
 * CommonUtils.StringUtils.formatText. onClick either toggles the expanded text or starts the
 * matching test activity.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

/** 健康评估*/
public class HealthQualityActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These are the values for the EXTRA_ENTER extra. Callers must put a byte, because
	 * getByteExtra falls back to TYPE_CAT when the extra is missing or of another type.
	 */
	public static final  byte TYPE_CAT = 0;
	public static final  byte TYPE_MMRC = 1;
	public static final  byte TYPE_COPD = 2;
	public static final  byte TYPE_CLT = 3;
	public static final String EXTRA_ENTER = "enter";
	private TextView headerTitle;
	private TextView titleView;
	private TextView contentTextView;
	private TextView expandView;
	private ImageButton downButton;
	private TextView startTestButton;
	private HeaderView headerView;
	private byte type = TYPE_CAT;
	/**
	 * Whether expandView is shown; it starts false and flips on each tap of downButton.
	 */
	private boolean expanded = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cat_describe;
	}

	@Override
	protected void initData() {
		// Read before super.initData runs. initViews and onClick both switch on this value;
		// anything outside 0..3 leaves the layout's own texts and makes the start button do
		// nothing.
		type = getIntent().getByteExtra(EXTRA_ENTER, TYPE_CAT);
		super.initData();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerTitle = headerView.getHeaderTitleTv();
		titleView = (TextView) findViewById(R.id.titleTv);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		expandView = (TextView) findViewById(R.id.expandTextView);
		downButton = (ImageButton) findViewById(R.id.downImageButton);
		startTestButton = (TextView) findViewById(R.id.startTestImageButton);
		// Only CAT and COPD set the expandView text. MMRC and CLT hide downButton with INVISIBLE,
		// which keeps its space in the layout, so their expanded text can't be opened.
		switch (type) {
		case TYPE_CAT://CAT评估界面
			headerTitle.setText(R.string.copd_cat_test);
			titleView.setText(R.string.cat_answerTitle);
			expandView.setText(R.string.cat_answerContentExpand);
			contentTextView.setText(R.string.cat_answerContent);
			break;
		case TYPE_MMRC://MMRC评估界面
			titleView.setText(R.string.mmrc_answerTitle);
			headerTitle.setText(R.string.more_improveDifficultBreath);
			contentTextView.setText(R.string.mmrc_answerContent);
			downButton.setVisibility(View.INVISIBLE);
			break;
		case TYPE_COPD://COPD评估界面
			titleView.setText(R.string.copd_answerTitle);
			headerTitle.setText(R.string.copd_comprehensive_assessment);
			expandView.setText(R.string.copd_answerExpand);
			contentTextView.setText(R.string.copd_answerContent);
			break;
		case TYPE_CLT://CLT评估界面
			titleView.setText(R.string.clt_answerTitle);
			headerTitle.setText(R.string.clt_answerTitle);
			contentTextView.setText(R.string.clt_answerContent);
			downButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Formatting runs after the switch so it sees the final texts, including expandView's
		// layout text for the types that left it untouched.
		convertText(expandView);
		convertText(contentTextView);
		convertText(titleView);
	}

	/**
	 * Replaces the view's text with the formatted string; a null text is left as it is.
	 */
	private void convertText(TextView view) {
		if(view.getText() != null) {
			view.setText(CommonUtils.StringUtils.formatText(view.getText().toString()));
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			
			@Override
			public void onLeftButtonClick(View leftButton) {
				finish();
			}
		});
		downButton.setOnClickListener(this);
		startTestButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.downImageButton://更多按钮
			expanded = !expanded;
			if(expanded) {
				downButton.setRotation(180);//将下箭头设置为上箭头
				expandView.setVisibility(View.VISIBLE);
			}else {
				downButton.setRotation(0);//重新将箭头变为下箭头
				expandView.setVisibility(View.GONE);
			}
			break;
		case R.id.startTestImageButton://开始检测按钮
			// Stays null for an unknown type, which the check below uses to skip startActivity.
			// COPD opens its activity with no extras. The others pass startTask = 1, and CAT also
			// passes 0 under EXTRA_ENTER_MMRC.
			Intent intent = null;
			switch (type) {
			case TYPE_CAT:
				intent = new Intent(this, CatTestActivity.class);//跳转到CAT评估界面
				intent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 0);
				intent.putExtra("startTask", 1);
				break;
			case TYPE_MMRC:
				intent = new Intent(this, MMRCActivity.class);//跳转到MMRC评估界面
				intent.putExtra("startTask", 1);
				break;
			case TYPE_COPD:
				intent = new Intent(this, ComprehensiveAssessmentActivity.class);// 跳转到综合评估界面
				break;
			case TYPE_CLT:
				intent = new Intent(this, CLTActivity.class);//跳转到CLT评估界面
				intent.putExtra("startTask", 1);
				break;
			default:
				break;
			}
			if(intent != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}

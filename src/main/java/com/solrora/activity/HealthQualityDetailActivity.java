/*
 * Runs a questionnaire one question per page and ends on a score panel whose result can be
 * submitted. initData picks the questionnaire from the TYPE intent extra: type 0 loads one of nine
 * raw resources, type 1 builds an AnginaQuestionnaire and type 2 a HealthScoreTable. Each
 * ViewPager page shows one item's answers through one of three shared adapters. Picking an answer
 * records it on the current item, locks all three adapters and moves to the next page, unlocking
 * them 400 ms later. After the last item the total score slides in with a spinning image, and the
 * submit outcome arrives over EventBus as a TerminalAssesmentModel.
 */
package com.solrora.activity;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.HealthQualityDetialAdapter;
import com.solrora.dao.ReadQuestion;
import com.solrora.mode.Answer;
import com.solrora.mode.AnginaQuestionnaire;
import com.solrora.mode.HealthScoreTable;
import com.solrora.mode.QuestionnaireBase;
import com.solrora.mode.SFQuestionTypeEnum;
import com.solrora.mode.SfQuestion;
import com.solrora.mode.TerminalAssesmentModel;
import com.solrora.request.RecordDetectionSubmitRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.view.HeartExameItem;
import com.solrora.view.ScrollViewPager;
import com.solrora.widget.HeaderView;
import com.solrora.widget.MainScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthQualityDetailActivity extends BaseActivity {

	HeaderView headerView;
	MainScrollViewPager mainPager;
	private ListView answerList;
	private HealthQualityDetialAdapter answerAdapter;

	private TextView topTipTv;
	

	/**
	 * Position in questionnaire.items of the question being answered, shared by the answer
	 * listener, goPrevious and the page labels, which show it plus one.
	 */
	private int currentIndex = 0;
	
	private QuestionnaireBase questionnaire;

	private TextView pageIndexTv;
	private LinearLayout completeLayout;
	private RelativeLayout questionLayout;

	private LinearLayout heartLayout;

	private LinearLayout otherLayout;
	private ReadQuestion questionReader;

	private Button submitBtn;

	/**
	 * Nine raw questionnaire resources, picked in initData by the questionType index minus three.
	 */
	private int[] rawResIds = new int[] { R.raw.sf_36_1, R.raw.sf_36_2, R.raw.sf_36_3,

	R.raw.sf_36_4, R.raw.sf_36_5, R.raw.sf_36_6, R.raw.sf_36_7, R.raw.sf_36_8, R.raw.sf_36_9 };

	private RecordDetectionSubmitRequest submitRequest;

	/**
	 * Total score, set only when the last question is answered; submitAnswers sends it, and it
	 * stays 0 until then.
	 */
	private int score;

	private TextView scoreTv;

	private SFQuestionTypeEnum questionType;

	/**
	 * Questionnaire kind from the intent: 0, 1 or 2 as handled in initData; only 1 fills and shows
	 * the heart panel.
	 */
	private int type;

	/**
	 * Built only for type 1, from heartLayout's children in order, so child i is labelled
	 * itemNames[i]; other types leave it null and never read it.
	 */
	private List<HeartExameItem> heartItems;

	private final String itemNames[] = { "躯体活动受限程度",

	"心绞痛稳定状态", "心绞痛发作情况", "治疗满意程度", "疾病认知程度" };

	private ScrollViewPager viewPager;

	/**
	 * Three adapters shared by every pager page; they are locked and unlocked together around each
	 * page change.
	 */
	private List<HealthQualityDetialAdapter> adapters;

	private TranslateAnimation hideAnimation;

	private TranslateAnimation showAnimation;

	private RotateAnimation spinAnimation;

	private ImageView animImage;

	private int offset = 1;
	
	/**
	 * Main-thread handler used to re-enable answer selection after the 400 ms page slide.
	 */
	Handler handler = new Handler();
	

	@Override
	protected int getLayoutId() {

		return R.layout.activity_health_quality_detail;
	}

	@Override
	protected void initData() {
		type = getIntent().getIntExtra("TYPE", 0);

		questionReader = new ReadQuestion<>(this);
		EventBus.getDefault().register(this);
		if (type == 0) {
			questionType = (SFQuestionTypeEnum) getIntent().getSerializableExtra("TYPE");
			// The enum index is offset by three, so an index of 3 picks rawResIds[0] and 11 picks
			// rawResIds[8]; indexes outside 3 to 11 fall outside the array.
			questionnaire = questionReader.readQuestionnaire(rawResIds[questionType.getIndex() - 3]);
		}
		if (type == 2) {
			HealthScoreTable scoreTable = new HealthScoreTable();
			questionnaire = new ReadQuestion<>(this).fillQuestionnaire(R.raw.heart_failure, scoreTable);
		}
		if (type == 1) {
			AnginaQuestionnaire anginaQuestionnaire = new AnginaQuestionnaire();

			questionnaire = new ReadQuestion<>(this).fillQuestionnaire(R.raw.angina_pectoris, anginaQuestionnaire);
		}
		//初始化适配器  并设置监听
		answerAdapter = new HealthQualityDetialAdapter(this);

		// The three pager adapters must exist before initViews sets pagerAdapter, because
		// instantiateItem reads them. Each gets a listener bound to itself, so getItem(index)
		// reads that adapter's own list.
		adapters = new ArrayList<HealthQualityDetialAdapter>();
		for (int i = 0; i < 3; i++) {
			HealthQualityDetialAdapter adapter = new HealthQualityDetialAdapter(this);
			adapters.add(adapter);
			bindAnswerListener(adapter);
		}
		
	}

	// 问卷答题界面：逐题显示问题和答案列表，答完后显示得分并可提交

	@Override
	protected void initViews() {

		headerView = (HeaderView) findViewById(R.id.headerView);
		answerList = (ListView) findViewById(R.id.lv_answer);
		pageIndexTv = (TextView) findViewById(R.id.tv_pageindex);
		topTipTv = (TextView) findViewById(R.id.topTipTx);
		answerList.setAdapter(answerAdapter);

		scoreTv = (TextView) findViewById(R.id.score_tv);

		submitBtn = (Button) findViewById(R.id.submit_btn);
		// currentIndex is 0 here, so the activity-level list starts with the first question's
		// answers.
		answerAdapter.setItems(questionnaire.items.get(currentIndex).answers);

		answerAdapter.notifyDataSetChanged();

		pageIndexTv.setText(currentIndex + 1 + "/" + questionnaire.items.size());

		// An empty or null tip is replaced by an empty string, leaving just the first question's
		// text.
		topTipTv.setText((TextUtils.isEmpty(questionnaire.tip) ? "" : questionnaire.tip) + "" + questionnaire.items.get(0).content);

		completeLayout = (LinearLayout) findViewById(R.id.scl_complete);
		questionLayout = (RelativeLayout) findViewById(R.id.rl_question);

		heartLayout = (LinearLayout) findViewById(R.id.ll_heart);
		otherLayout = (LinearLayout) findViewById(R.id.ll_other);

		completeLayout.setVisibility(View.GONE);
		
		questionLayout.setVisibility(View.VISIBLE);

		animImage = (ImageView) findViewById(R.id.iv_anim);

		if (type == 1) {
			heartItems = new ArrayList<HeartExameItem>();
			for (int i = 0; i < heartLayout.getChildCount(); i++) {
				HeartExameItem item = (HeartExameItem) heartLayout.getChildAt(i);
				heartItems.add(item);
				item.setTextName(itemNames[i]);
			}
		}

		headerView.setTitle(questionnaire.getName());

		viewPager = (ScrollViewPager) findViewById(R.id.mclv);

		// Setting the adapter makes the pager build pages from questionnaire, so this must run
		// after initData has loaded it.
		viewPager.setAdapter(pagerAdapter);
		
		// Must follow the findViewById of animImage, which initAnimation attaches the spinner to.
		initAnimation();
	}

	private void initAnimation() {
		// One counter-clockwise turn about the image centre every 2 seconds, at constant speed,
		// repeated forever.
		spinAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(2000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
		animImage.setAnimation(spinAnimation);

		int[] screenSize = CommonUtils.DensityUtil.getScreenSize(this);

		// screenSize[1], the screen width, is used as the horizontal distance, so the score panel
		// slides in from the right edge and back out by the same amount.
		showAnimation = new TranslateAnimation(screenSize[1], 0, 0, 0);
		hideAnimation = new TranslateAnimation(0, screenSize[1], 0, 0);

		showAnimation.setRepeatCount(0);
		showAnimation.setDuration(500);

		hideAnimation.setRepeatCount(0);
		hideAnimation.setDuration(500);

		// The panel is hidden only when the slide-out ends, so it stays visible while moving off
		// screen.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				completeLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * show animation of total score
	 */
	public void showScore() {
		// The caller makes completeLayout visible first; clearing its old animation stops a
		// pending hide slide from fighting this one.
		headerView.setTitle("得分");
		spinAnimation.start();
		completeLayout.clearAnimation();
		completeLayout.setAnimation(showAnimation);
		showAnimation.start();
	}

	/**
	 * hide animation of total score
	 */
	public void hideScore() {
		headerView.setTitle(questionnaire.getName());
		spinAnimation.cancel();
		completeLayout.clearAnimation();
		completeLayout.setAnimation(hideAnimation);
		hideAnimation.start();
	}

	/**
	 * Three cases: on the last question with the score shown, the panel slides away and the page
	 * stays put; otherwise, past the first question, the pager steps back one page; on the first
	 * question the screen closes. For 10 items, with the score shown at 10/10 the first back hides
	 * the panel and the second shows 9/10.
	 */
	private void goPrevious() {
		if ((currentIndex == questionnaire.items.size() - 1) && completeLayout.getVisibility() == View.VISIBLE) {
			questionLayout.setVisibility(View.VISIBLE);
			hideScore();
			// Selection is still locked from the last answer, so it is re-enabled once the panel
			// has moved.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapters.get(0).setSelectable(true);
					adapters.get(1).setSelectable(true);
					adapters.get(2).setSelectable(true);
				}
			}, 400);
		}
		else if (currentIndex > 0) {
			currentIndex--;
			pageIndexTv.setText((currentIndex + 1 + "/" + questionnaire.items.size()));
			
			viewPager.setCurrentItem(currentIndex, true);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapters.get(0).setSelectable(true);
					adapters.get(1).setSelectable(true);
					adapters.get(2).setSelectable(true);
				}
			}, 400);
		}
		else
			finish();
	}

	@Override
	protected void bindListeners() {
		submitBtn.setOnClickListener(this);

		// The header's left button and the system back key both go through goPrevious.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(

		) {

			@Override
			public void onLeftButtonClick(View v) {
				goPrevious();
			}

		});

		headerView.getRightBtnTv().setOnClickListener(this);

		setBackPressListener(new BackPressListener() {
			@Override
			public void onBackAction() {
				goPrevious();
			}
		});

		// The activity-level list's adapter gets the same answer handling as the three pager
		// adapters.
		bindAnswerListener(answerAdapter);

	}

	public void bindAnswerListener(final HealthQualityDetialAdapter adapter) {
		adapter.setListener(new HealthQualityDetialAdapter.OnAnswerSelectedListener() {
			@Override
			public void onAnswerSelected(int index, Answer answer) {
				// Locking all three adapters stops a second tap during the page slide from
				// recording an answer for the next question.
				adapters.get(0).setSelectable(false);
				adapters.get(1).setSelectable(false);
				adapters.get(2).setSelectable(false);
				// The chosen answer comes from the adapter that fired the event, at the tapped
				// index.
				questionnaire.items.get(currentIndex).answer = adapter.getItem(index);
				// Clearing every answer's flag before setting the chosen one leaves exactly one
				// answer marked per item, even when a question is answered again after going back.
				for (Answer item : questionnaire.items.get(currentIndex).answers) {
					item.select = false;
				}
				questionnaire.items.get(currentIndex).answers.get(index).select = true;
				if (currentIndex < questionnaire.items.size() - 1) {
					currentIndex++;
					pageIndexTv.setText(currentIndex + 1 + "/" + questionnaire.items.size());
					viewPager.setCurrentItem(currentIndex, true);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapters.get(0).setSelectable(true);
							adapters.get(1).setSelectable(true);
							adapters.get(2).setSelectable(true);
						}
					}, 400);
				}
				else {
					score = questionnaire.getTotalScore();
					scoreTv.setText(String.valueOf(score));
					completeLayout.setVisibility(View.VISIBLE);
					showScore();

					// Type 1 is the only kind built as an AnginaQuestionnaire in initData, so the
					// cast holds; its five rounded sub-scores fill the five heart items in child
					// order.
					if (type == 1) {
						otherLayout.setVisibility(View.GONE);
						heartLayout.setVisibility(View.VISIBLE);

						heartItems.get(0).setProgress(((AnginaQuestionnaire) questionnaire).getSymptomRounded());
						heartItems.get(1).setProgress(((AnginaQuestionnaire) questionnaire).getLimitRounded());
						heartItems.get(2).setProgress(((AnginaQuestionnaire) questionnaire).getStabilityRounded());
						heartItems.get(3).setProgress(((AnginaQuestionnaire) questionnaire).getFunctionRounded());
						heartItems.get(4).setProgress(((AnginaQuestionnaire) questionnaire).getExtraRounded());

					}
					else {
						otherLayout.setVisibility(View.VISIBLE);
						heartLayout.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	private void initEmpty() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the submit button is handled here; other views fall through after super.onClick.
		switch (v.getId()) {
		case R.id.submit_btn:
			submitAnswers();
			break;

		default:
			break;
		}
	}

	private void initExtra() {

	}

	/**
	 * One page per questionnaire item; each page is inflated anew and removed in destroyItem, and
	 * isViewFromObject works because the page view itself is the key.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return questionnaire.items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = View.inflate(HealthQualityDetailActivity.this, R.layout.question_item, null);
			ListView listView = (ListView) v.findViewById(R.id.lv_answer);
			answerAdapter = new HealthQualityDetialAdapter(HealthQualityDetailActivity.this);
			// 三个适配器循环复用
			int index = position % 3;
			
			// Position modulo three picks the adapter, so three neighbouring positions always get
			// different adapters; position 4 uses adapters.get(1), as does position 1.
			listView.setAdapter(adapters.get(index));
			// The shared adapter is refilled with this position's answers, so it always shows the
			// page built most recently for it.
			adapters.get(index).replaceItems(questionnaire.items.get(position).answers);
			
			TextView pageIndexTv = (TextView) v.findViewById(R.id.tv_pageindex);
			TextView tvQuestionContent = (TextView) v.findViewById(R.id.tv_question_content);
			
			pageIndexTv.setText(position + 1 + "/" + questionnaire.items.size());
			TextView topTipTv = (TextView) v.findViewById(R.id.topTipTx);
			tvQuestionContent.setText(questionnaire.items.get(position).content);

			// For questionnaire type 0, positions 0 to 8 show the tip when there is one; from
			// position 9 on, the tip is hidden and the question text uses the default typeface.
			// Other types show a non-empty tip on every page.
			if (questionnaire.type == 0) {
				if (position < 9) {
					if (TextUtils.isEmpty(questionnaire.tip)) {
						topTipTv.setVisibility(View.GONE);
					}
					else {
						topTipTv.setText(questionnaire.tip);
					}
				}
				else {
					tvQuestionContent.setTypeface(Typeface.DEFAULT);
					topTipTv.setVisibility(View.GONE);
				}
			}
			else {
				if (TextUtils.isEmpty(questionnaire.tip)) {
					topTipTv.setVisibility(View.GONE);
				}
				else {
					topTipTv.setText(questionnaire.tip);
				}
			}
			
			
			container.addView(v);
			
			return v;
		}
	};

	public void onIndexChanged(int index) {
	}

	/**
	 * On success the questionnaire object itself is posted on EventBus before the screen closes;
	 * on failure a dialog lets the user quit or resubmit the same score.
	 */
	public void onEventMainThread(TerminalAssesmentModel model) {
		if (model.isSuccess) {
			if (questionnaire instanceof SfQuestion) {
				EventBus.getDefault().post(questionnaire);
			}
			if (questionnaire instanceof AnginaQuestionnaire) {
				EventBus.getDefault().post(questionnaire);
			}
			if (questionnaire instanceof HealthScoreTable) {
				EventBus.getDefault().post(questionnaire);
			}
			finish();

		}
		else {
			DialogUtil.showCustomDialog(this, "温馨提示", "测试数据提交失败", false, new DialogUtil.EmptyCallback<Void>() {
				@Override
				public void onCancel(Void t) {
					finish();
				}

				@Override
				public void onConfirm(Void t) {
					submitAnswers();
				}
			}, R.string.noretry, R.string.retry);

		}
	}

	/**
	 * Sends the questionnaire's type as checktype with the total score; a retry from the failure
	 * dialog calls this again with the same values.
	 */
	private void submitAnswers() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("checktype", questionnaire.type);
		params.put("score", score);
		submitRequest = new RecordDetectionSubmitRequest(this, params);
		submitRequest.execute();
	}

	/**
	 * Back steps through the questions and the score panel in the same way as the header's left
	 * button.
	 */
	@Override
	public void onBackPressed() {
		goPrevious();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData.
		EventBus.getDefault().unregister(this);
	}

}

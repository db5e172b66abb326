/*
 * Shows the user's periodic assessment results on three cards: result types 0, 1 and 2 from a
 * TestResultRequest. Results arrive as a TestResultModel event in onEventMainThread, which either
 * fills the cards or shows the failure view. A load starts on every onResume, on pull-down and on
 * retry, and the last two first check connectivity. Types 3 to 11 are kept with their completion
 * flags and passed on when the type-2 card opens HealthQualityAssessmentActivity. The other cards
 * open MoreDescribeActivity with their own "enter" value.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.TestResultModel;
import com.solrora.mode.TestResultModel.MyResult;
import com.solrora.request.TestResultRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.view.FailLoadView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 定期评测界面
 * 
 */
public class PeriodicAssessmentActivity extends BaseActivity {
	private HeaderView headerView;
	private RelativeLayout sfTestLayout, anginaTestLayout, heartFailureTestLayout;
	private TextView sfResultView, anginaResultView, heartFailureResultView;
	private TextView sfTitleView, anginaTitleView, heartFailureTitleView;
	private ImageView sfIconView, anginaIconView, heartFailureIconView;
	private TestResultRequest testResultRequest;
	private DisplayImageOptions imageOptions;
	/**
	 * One entry per type from 3 to 11, in that order, holding that result's completion flag or 0
	 * when the type is missing.
	 */
	private ArrayList<Integer> completeStates;
	/**
	 * Nine entries for types 3 to 11 in order; an entry is null when that type was not returned.
	 * Stays null until the first successful load.
	 */
	private ArrayList<MyResult> resultList;
	private FrameLayout loadFailLayout;
	private FailLoadView loadStateView;
	/**
	 * Kept for the connectivity checks inside the listeners.
	 */
	private Context context;
	private PullToRefreshScrollView refreshScrollView;
	private RelativeLayout contentLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_periodic_assessment;
	}

	@Override
	protected void initData() {
		context = this;
		EventBus.getDefault().register(this);
		// Every missing, loading or failed icon shows circle_default; loaded images are cached in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.circle_default).showImageOnLoading(R.drawable.circle_default)
				.showImageOnFail(R.drawable.circle_default).build();
		completeStates = new ArrayList<Integer>();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		sfTestLayout = (RelativeLayout) findViewById(R.id.rl_sf_test);
		anginaTestLayout = (RelativeLayout) findViewById(R.id.rl_angina_test);
		heartFailureTestLayout = (RelativeLayout) findViewById(R.id.rl_heart_failure_test);
		loadFailLayout = (FrameLayout) findViewById(R.id.fl_load_fail);
		sfResultView = (TextView) findViewById(R.id.tv_sf_result);
		anginaResultView = (TextView) findViewById(R.id.tv_angina_result);

		heartFailureResultView = (TextView) findViewById(R.id.tv_heart_failure_result);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		anginaTitleView = (TextView) findViewById(R.id.tv_angina);
		sfTitleView = (TextView) findViewById(R.id.tv_sf);
		heartFailureTitleView = (TextView) findViewById(R.id.tv_heart_failure);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_view);

		sfIconView = (ImageView) findViewById(R.id.iv_sf);
		anginaIconView = (ImageView) findViewById(R.id.iv_angina);
		heartFailureIconView = (ImageView) findViewById(R.id.iv_heart_failure);
		// Retry loads again only when connected; otherwise the failure view stays up with the
		// network message.
		loadStateView = new FailLoadView(this, loadFailLayout, new FailLoadView.RetryListener() {
			@Override
			public void onRetry() {
				if (ConnectionDetector.isConnected(context)) {
					loadStateView.setFailViewShown(false);
					refreshScrollView.setRefreshing(true);
					refreshScrollView.setRefreshing();
					loadStateView.setErrorMessage(FailLoadView.TYPE_LOAD);
					loadData();
				} else {
					loadStateView.setFailViewShown(true);
					loadStateView.setErrorMessage(FailLoadView.TYPE_NETWORK);
				}
			}
		});
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// Clicks on the three cards go to the onClick override below.
		sfTestLayout.setOnClickListener(this);
		anginaTestLayout.setOnClickListener(this);
		heartFailureTestLayout.setOnClickListener(this);
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				PeriodicAssessmentActivity.this.finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				super.onRightButtonClick(v);
				Intent intent = new Intent();
				// The header's right button opens CopdHealthFileActivity with "from" set to 2.
				intent.putExtra("from", 2);
				intent.setClass(PeriodicAssessmentActivity.this, CopdHealthFileActivity.class);
				startActivity(intent);
			}
		});
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// This is the same connectivity branch as the retry listener: when offline, the
				// network error is shown and no request is sent.
				if (ConnectionDetector.isConnected(context)) {
					loadStateView.setFailViewShown(false);
					refreshScrollView.setRefreshing(true);
					refreshScrollView.setRefreshing();
					loadStateView.setErrorMessage(FailLoadView.TYPE_LOAD);
					loadData();
				} else {
					loadStateView.setFailViewShown(true);
					loadStateView.setErrorMessage(FailLoadView.TYPE_NETWORK);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		// The refresh indicator is shown 300 ms after the listeners are bound, using the
		// application's main handler.
		FeeDoctorApplication.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshScrollView.setRefreshing(true);
				refreshScrollView.setRefreshing();
			}
		}, 300);
	}

	public void onEventMainThread(TestResultModel model) {
		// The refresh ends before the branch, so the indicator stops on both success and failure.
		refreshScrollView.onRefreshComplete(true);
		if (model.isSuccess) {
			loadStateView.setFailViewShown(false);
			contentLayout.setVisibility(View.VISIBLE);
			showResults(model);
		} else {
			loadStateView.setFailViewShown(true);
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search that returns the first result with the given type, or null when none matches;
	 * the list must not be null.
	 */
	public MyResult findResultByType(int type, List<MyResult> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == type) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * Expects results of types 0, 1 and 2 in myResults, because their getters are called without a
	 * null check.
	 */
	private void showResults(TestResultModel resultModel) {
		if (resultModel.isSuccess) {
			// A fresh list on every load keeps repeated loads from onResume and pull-to-refresh
			// from adding to the states of earlier loads.
			completeStates = new ArrayList<Integer>();
			// 心绞痛
			MyResult anginaResult = findResultByType(0, resultModel.myResults);
			MyResult heartFailureResult = findResultByType(1, resultModel.myResults);
			// 三检评测列表
			MyResult sfResult = findResultByType(2, resultModel.myResults);

			// 心绞痛评估
			if (!StringUtils.isEmpty(anginaResult.getTesttitle())) {
				anginaTitleView.setText(anginaResult.getTesttitle());
			}
			if (!StringUtils.isEmpty(anginaResult.getTesticonurl())) {
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(anginaResult.getTesticonurl()), anginaIconView,
						imageOptions);
			}

			// Only a testcomplete of exactly 1 counts as done, shown with the orange background;
			// any other value shows "undone" on the translucent one.
			if (anginaResult.getTestcomplete() == 1) {
				anginaResultView.setText(R.string.asessment_done);
				anginaResultView.setBackgroundResource(R.drawable.shape_orange_nocorner_bg);
			} else {
				anginaResultView.setText(R.string.asessment_undone);
				anginaResultView.setBackgroundResource(R.drawable.shape_nocorner_80000000_bg);
			}

			// 心力衰竭评估
			if (!StringUtils.isEmpty(heartFailureResult.getTesttitle())) {
				heartFailureTitleView.setText(heartFailureResult.getTesttitle());
			}
			if (!StringUtils.isEmpty(heartFailureResult.getTesticonurl())) {
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(heartFailureResult.getTesticonurl()),
						heartFailureIconView, imageOptions);
			}

			// Same title, icon and completion rules as the type-0 card, applied to the type-1
			// result.
			if (heartFailureResult.getTestcomplete() == 1) {
				heartFailureResultView.setText(R.string.asessment_done);
				heartFailureResultView.setBackgroundResource(R.drawable.shape_orange_nocorner_bg);
			} else {
				heartFailureResultView.setText(R.string.asessment_undone);
				heartFailureResultView.setBackgroundResource(R.drawable.shape_nocorner_80000000_bg);
			}

			// 三检评测列表
			if (!StringUtils.isEmpty(sfResult.getTesttitle())) {
				sfTitleView.setText(sfResult.getTesttitle());
			}
			if (!StringUtils.isEmpty(sfResult.getTesticonurl())) {
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(sfResult.getTesticonurl()), sfIconView,
						imageOptions);
			}
			// Same completion rule for the type-2 card, whose click opens the list built below.
			if (sfResult.getTestcomplete() == 1) {
				sfResultView.setText(R.string.asessment_done);
				sfResultView.setBackgroundResource(R.drawable.shape_orange_nocorner_bg);
			} else {
				sfResultView.setText(R.string.asessment_undone);
				sfResultView.setBackgroundResource(R.drawable.shape_nocorner_80000000_bg);
			}

			// Results of types 3 to 11 and their completion states, passed on to HealthQualityAssessmentActivity
			resultList = new ArrayList<MyResult>();
			// findResultByType adds null here when a type is missing, so the list keeps nine
			// positions that line up with completeStates.
			resultList.add(findResultByType(3, resultModel.myResults));
			resultList.add(findResultByType(4, resultModel.myResults));
			resultList.add(findResultByType(5, resultModel.myResults));
			resultList.add(findResultByType(6, resultModel.myResults));
			resultList.add(findResultByType(7, resultModel.myResults));
			resultList.add(findResultByType(8, resultModel.myResults));
			resultList.add(findResultByType(9, resultModel.myResults));
			resultList.add(findResultByType(10, resultModel.myResults));
			resultList.add(findResultByType(11, resultModel.myResults));
			// A missing type yields 0. For example, if only type 5 is absent, the third entry is 0
			// and the rest copy their results' testcomplete values.
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(3, resultModel.myResults) == null) ? 0
							: findResultByType(3, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(4, resultModel.myResults) == null) ? 0
							: findResultByType(4, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(5, resultModel.myResults) == null) ? 0
							: findResultByType(5, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(6, resultModel.myResults) == null) ? 0
							: findResultByType(6, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(7, resultModel.myResults) == null) ? 0
							: findResultByType(7, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(8, resultModel.myResults) == null) ? 0
							: findResultByType(8, resultModel.myResults).getTestcomplete()));
			completeStates
					.add(Integer.valueOf((resultModel == null || findResultByType(9, resultModel.myResults) == null) ? 0
							: findResultByType(9, resultModel.myResults).getTestcomplete()));
			completeStates.add(Integer
					.valueOf((resultModel == null || findResultByType(10, resultModel.myResults) == null) ? 0
							: findResultByType(10, resultModel.myResults).getTestcomplete()));
			completeStates.add(Integer
					.valueOf((resultModel == null || findResultByType(11, resultModel.myResults) == null) ? 0
							: findResultByType(11, resultModel.myResults).getTestcomplete()));
		}
	}

	/**
	 * Each call creates a new request and replaces the field, so onDestroy cancels only the most
	 * recent one.
	 */
	private void loadData() {
		testResultRequest = new TestResultRequest(this);
		testResultRequest.execute();
	}

	@Override
	public void onClick(View v) {
		Class<?> targetActivity = null;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_sf_test:// 三检评测
			targetActivity = HealthQualityAssessmentActivity.class;
			// Before the first successful load, resultList is null and the activity opens without
			// the two lists. After a load it always holds nine entries.
			if (resultList != null && resultList.size() > 0) {
				intent.putExtra("MODELLIST", resultList);
				intent.putExtra("isAssments", completeStates);
			}
			break;
		case R.id.rl_angina_test:// 心绞痛评估
			targetActivity = MoreDescribeActivity.class;
			// The type-0 card and the type-1 card open the same activity and differ only in the
			// "enter" value, 1 or 2.
			intent.putExtra("enter", 1);
			break;
		case R.id.rl_heart_failure_test:// 心力衰竭评估
			targetActivity = MoreDescribeActivity.class;
			intent.putExtra("enter", 2);
			break;
		default:
			break;
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the cards when the user returns from an assessment
		// page.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onEventMainThread from touching views after the page is destroyed.
		EventBus.getDefault().unregister(this);
		if (testResultRequest != null) {
			testResultRequest.onCancel();
		}
	}

}

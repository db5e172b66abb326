/*
 * Shows a generated report in a WebView. initViews starts a RecordBreateOutRequest, and its
 * outcome arrives as a String through the EventBus main-thread handler. The string "error" hides
 * the loading view; any other string is loaded as a URL, and the loading view hides once that page
 * finishes. onDestroy unregisters from the bus and calls logout on the request.
 */
package com.solrora.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrora.R;
import com.solrora.request.RecordBreateOutRequest;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * @category 生成报告页面
 */
public class BreatheOutActivity extends BaseActivity {

	private HeaderView headerView;
	private LoadingView loadingView;
	private RecordBreateOutRequest request;
	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_breatheout_detail;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		webView = (WebView) findViewById(R.id.detail_wv);
		// 链接在当前WebView中打开，页面加载完成后隐藏加载视图
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// WebView instead of opening another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});

		loadRecord();
	}

	/**
	 * While registered, any String posted on the default EventBus reaches this handler, not only
	 * the request's result.
	 */
	public void onEventMainThread(String result) {
		if (!"error".equals(result)) {
			webView.loadUrl(result);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				BreatheOutActivity.this.finish();
			}
		});
	}

	/** 加载报告 */
	private void loadRecord() {
		request = new RecordBreateOutRequest(BreatheOutActivity.this);
		request.execute();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);

		if (request != null) {
			request.logout();
		}
		super.onDestroy();
	}
}

/*
 * Shows the page at the "url" extra in a WebView and hides the loading view once a page finishes.
 * Links stay inside the same WebView.
 */
package com.solrora.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrora.R;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

public class RecordCarouselDetailActivity extends BaseActivity{


	private HeaderView headerView;
	private WebView webView;
	private LoadingView loadingView;
	private String url;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_carousel_detail;
	}

	@Override
	protected void initData() {
		url = this.getIntent().getStringExtra("url");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) this.findViewById(R.id.headerView);
		loadingView = (LoadingView) this.findViewById(R.id.loadingView);
		webView = (WebView) this.findViewById(R.id.detail_wv);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads a followed link in this same view. Returning true tells the WebView the
				// load was handled here and should not go to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This can run once per finished page; hiding an already hidden view changes
				// nothing.
				loadingView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
		webView.loadUrl(url);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}



}

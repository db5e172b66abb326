/*
 * Shows one medication guide URL in a WebView and switches between the loading view, an error page
 * and a no-network page. The argument is read in onCreate, the views and WebViewClient are set up
 * in onCreateView, and the load starts in onViewCreated once connectivity is checked. Failures
 * before loading (no network, missing URL) and during it (onReceivedError) both set errorShown.
 * onPause and onResume pass the WebView lifecycle on through WebViewUtil.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solrora.R;
import com.solrora.dao.service.RightMedicine;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;

/**
 * 正确用药详情
 * Shows the guide passed as the "RightMedication" argument in a WebView. errorShown turns true
 * when the page cannot be loaded, and the host then refuses to share it.
 */
public class RightMedicationDetailFragment extends Fragment {

	private Context context;
	private RightMedicine medicine;
	private WebView webView;
	private LoadingView loadingView;
	private RelativeLayout errorPage;
	private RelativeLayout networkUnavailableView;

	/** 页面加载失败时为true */
	public boolean errorShown = false;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			medicine = (RightMedicine) getArguments().getSerializable("RightMedication");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_main_article_detail, container, false);
		loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		errorPage = (RelativeLayout) root.findViewById(R.id.rl_errorpage);
		networkUnavailableView = (RelativeLayout) root.findViewById(R.id.rl_network_notavailable);
		webView = (WebView) root.findViewById(R.id.article_detail_wv);
		// Both overlays start hidden, so only the loading view shows until the page finishes or
		// fails.
		errorPage.setVisibility(View.GONE);
		networkUnavailableView.setVisibility(View.GONE);
		WebViewUtil.initWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links keep loading inside this WebView instead of leaving the page; returning
				// true tells the WebView the app handled the URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A load error met partway through the page replaces the view with the error page
				// and blocks sharing through errorShown.
				showError();
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The connectivity check comes first, so an offline device gets the no-network page and
		// not the generic error page. errorShown is set directly here because showError would show
		// the other page.
		if (!ConnectionDetector.isConnected(context)) {
			loadingView.setVisibility(View.GONE);
			networkUnavailableView.setVisibility(View.VISIBLE);
			errorShown = true;
		} else if (medicine == null || medicine.getMedecinecontentUrl() == null
				|| medicine.getMedecinecontentUrl().length() == 0) {
			// A missing argument, a null URL or an empty URL all end on the error page without any
			// load being tried.
			showError();
		} else {
			webView.loadUrl(medicine.getMedecinecontentUrl());
		}
	}

	private void showError() {
		errorShown = true;
		loadingView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		WebViewUtil.pause(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resume(webView);
	}
}

/*
 * Shows the content page of a RightMedicine passed as the serializable "KnowAskAnswer" argument:
 * it loads that medicine's content URL into a WebView and keeps followed links inside it.
 * LoadHandler maps a status to a view state: -5 shows the no-network page, and any status other
 * than 200 shows the error page and sets the static failure flag. A status of 200 leaves the views
 * unchanged. getResponseCode gives an HTTP status, or -1, and the WebView pauses and resumes with
 * the fragment.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solrora.R;
import com.solrora.dao.service.RightMedicine;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class KnowAskAnswerDetailFragment extends Fragment {
	private Context context;
	private LoadingView loadingView;
	private WebView webView;
	private RightMedicine medicine;
	private WebSettings settings;
	private RelativeLayout errorPage;
	// 无网络连接页面
	private RelativeLayout networkUnavailablePage;
	private boolean isLoaded = false;
	private Handler handler = new LoadHandler();
	/**
	 * Static, so it is reset by each instance's onCreate and can be set by any instance's handler.
	 */
	public static boolean loadFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFailed = false;
		// Its content URL is loaded directly in onCreateView.
		medicine = (RightMedicine) getArguments().getSerializable("KnowAskAnswer");

	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_main_article_detail,
				container, false);
		errorPage = (RelativeLayout) rootView.findViewById(R.id.rl_errorpage);
		webView = (WebView) rootView.findViewById(R.id.article_detail_wv);
		networkUnavailablePage = (RelativeLayout) rootView
				.findViewById(R.id.rl_network_notavailable);
		WebViewUtil.initWebView(webView);
		// medicine must be non-null here; it is read from the arguments in onCreate, which runs
		// before onCreateView.
		webView.loadUrl(medicine.getMedecinecontentUrl());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading keeps link navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 判断网络连接是否成功
	 * 
	 * @param reqUrl
	 * @return -1--不能连接
	 */
	private int getResponseCode(String reqUrl) {

		// Stays -1 when the URL is malformed or connecting fails.
		int responseCode = -1;
		URL reqURL = null;
		HttpURLConnection conn = null;
		try {
			reqURL = new URL(reqUrl);
			conn = (HttpURLConnection) reqURL.openConnection();
			conn.setRequestMethod("GET");

			// Limits only the connect phase to 10 seconds; the call blocks, so it must run off the
			// main thread.
			conn.setConnectTimeout(10000);
			responseCode = conn.getResponseCode();

		} catch (IOException e) {
			// 连接失败时返回 -1
		}

		return responseCode;
	}

	class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A status of 200 matches neither branch, so the page is not reloaded and neither
			// overlay changes.
			if (msg.what == -5) {
				networkUnavailablePage.setVisibility(View.VISIBLE);
				errorPage.setVisibility(View.GONE);
			} else if (msg.what != HttpURLConnection.HTTP_OK) {
				loadFailed = true;
				errorPage.setVisibility(View.VISIBLE);
				networkUnavailablePage.setVisibility(View.GONE);
			}

		}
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

/*
 * Displays a web page in a WebView, loading the URL from the arguments in onCreateView and keeping
 * links the user follows inside the same view. LoadHandler maps a status value to a view state: -5
 * shows the no-network page, 200 loads the page again, and any other value sets the static failure
 * flag. getResponseCode returns an HTTP status, or -1. The WebView is paused and resumed along
 * with the fragment.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solrora.R;
import com.solrora.dao.service.RightMedicine;
import com.solrora.util.DialogUtil;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a URL, passed in the "LOAD_URL" argument, in a WebView. loadFailed is static, so a newer
 * instance overwrites it.
 */
public class InfromationDetailFragment extends Fragment {
	private String url;
	private Context context;
	private LoadingView loadingView;
	private WebView webView;
	private RightMedicine medicine;
	private RelativeLayout errorPage;
	// 无网络连接页面
	private RelativeLayout networkUnavailablePage;
	private boolean isLoaded = false;
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new LoadHandler();
	public static boolean loadFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset in onCreate before any load; since the field is static, this also clears a failure
		// recorded by another instance.
		loadFailed = false;
		 url = getArguments().getString("LOAD_URL");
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
		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		errorPage = (RelativeLayout) rootView.findViewById(R.id.rl_errorpage);
		webView = (WebView) rootView.findViewById(R.id.article_detail_wv);
		networkUnavailablePage = (RelativeLayout) rootView
				.findViewById(R.id.rl_network_notavailable);
		WebViewUtil.initWebView(webView);
		// A null or empty url shows a message instead of loading, and the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			DialogUtil.showMessage(context, R.string.no_content_alert);
		}
		// Hidden straight away, so the loading view is not visible during the first load;
		// onPageFinished hides it again.
		loadingView.setVisibility(View.GONE);


		webView.setWebViewClient(new WebViewClient() {
		
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link and returning true keeps each followed link in this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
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

		// Stays -1 when the URL is malformed (MalformedURLException is an IOException) or the
		// connection throws.
		int responseCode = -1;

		URL reqURL = null;
		HttpURLConnection conn = null;
		try {
			reqURL = new URL(reqUrl);
			conn = (HttpURLConnection) reqURL.openConnection();
			conn.setRequestMethod("GET");

			// Only the connect phase is limited to 10 seconds. The call blocks, so it must run off
			// the main thread, where Android rejects network calls.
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
			loadingView.setVisibility(View.GONE);
			// -5 is checked before any HTTP status; getResponseCode itself reports failure as -1,
			// not -5.
			if (msg.what == -5) {
				networkUnavailablePage.setVisibility(View.VISIBLE);
			} else {

				if (msg.what == HttpURLConnection.HTTP_OK) {
					webView.loadUrl(url);
				} else {
					// The flag is static, so the failure is recorded for whichever instance last
					// ran onCreate.
					loadFailed = true;
				}
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the resume call in onResume.
		WebViewUtil.pause(webView);
	}


	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resume(webView);
	}

}

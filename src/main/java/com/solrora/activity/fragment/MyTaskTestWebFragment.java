/*
 * Checks a URL before showing it: a background thread tests network availability and asks the
 * server for the HTTP status of the URL, then posts the result to a Handler. The Handler hides the
 * loading view and shows the no-network page, the error page, or the page itself in the WebView.
 * The URL comes from the "url" argument. The static loadFailed flag is reset on each onCreate and
 * set when the status is not 200.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solrora.R;
import com.solrora.widget.LoadingView;
import com.tencent.open.utils.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Views and the URL belong to this instance; the inner ResultHandler reaches them through it.
 */
public class MyTaskTestWebFragment extends Fragment {
	/**
	 * Built with the no-argument Handler constructor while the fragment is constructed, so it is
	 * bound to the Looper of the thread that creates the fragment; messages sent from the worker
	 * thread are handled on that thread, which lets handleMessage change views.
	 */
	private Handler handler = new ResultHandler();
	private LoadingView loadingView;
	private RelativeLayout errorPage;
	private RelativeLayout networkErrorPage;
	private WebView webView;
	private String url;
	/**
	 * Static, so one value is shared by every instance of this fragment rather than kept per view.
	 */
	public static boolean loadFailed;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		loadFailed = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_webtest, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
		webView = (WebView) view.findViewById(R.id.webtest_wb);
		networkErrorPage = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);
		webView.getSettings();
		loadingView.setVisibility(View.VISIBLE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				if (Util.checkNetWork(context)) {
					msg.what = fetchResponseCode(url);
				} else {
					// -5 marks that no network is available
					msg.what = -5;
				}
				handler.sendMessage(msg);
			}
		}).start();
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns the HTTP status of a GET to url, for example 200 or 404, or -1 when opening the
	 * connection or reading the status throws an IOException; the connect step times out after
	 * 10000 ms.
	 */
	private int fetchResponseCode(String url) {
		int responseCode = -1;
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			responseCode = conn.getResponseCode();
		} catch (IOException e) {

		}
		return responseCode;
	}

	/**
	 * Inner class, so it works on this fragment's own views.
	 */
	class ResultHandler extends Handler {
		public void handleMessage(Message msg) {
			loadingView.setVisibility(View.GONE);
			// -5 cannot be an HTTP status, so it marks the no-network case; -1 from a failed
			// request falls into the next branch like any other non-200 status.
			if (msg.what == -5) {
				networkErrorPage.setVisibility(View.VISIBLE);
				errorPage.setVisibility(View.GONE);
			} else if(msg.what!=200){
				loadFailed = true;
				errorPage.setVisibility(View.VISIBLE);
				networkErrorPage.setVisibility(View.GONE);
			}else{
				webView.loadUrl(url);
			}
		}
	}
}

/*
 * Shows the service agreement page in a WebView only after checking that it can be reached.
 * onCreateView inflates the layout, shows the loading view and starts a background thread. That
 * thread reports -5 when Util.checkNetWork fails; otherwise it sends a GET to the agreement URL
 * and reports the status code. The result travels as Message.what to LoadStatusHandler, which
 * picks the no-network layout, the error layout, or loads the page. onCreate must run before the
 * view is built, since it fills in the static agreementUrl that both the thread and the handler
 * read.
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
import com.solrora.util.CommonUtils;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyTask;
import com.solrora.request.CommitTaskRequest;
import com.solrora.widget.LoadingView;
import com.tencent.open.utils.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AgreeServiceFragment extends Fragment {

	private Context context;
	/**
	 * These views belong to this instance; the inner LoadStatusHandler reaches them through it,
	 * so a probe from one instance only updates that instance's views.
	 */
	private WebView webView;
	/**
	 * Set to true only by the handler, when the result is neither -5 nor 200. Being static, it is
	 * shared by every instance and is reset to false each time any instance runs onCreate.
	 */
	public static boolean hasError;
	/**
	 * Built in onCreate from a relative path through CommonUtils.toAbsoluteUrl. The same address
	 * is probed first and then loaded.
	 */
	private static String agreementUrl;

	private LoadingView loadingView;
	private RelativeLayout errorPageLayout;
	private RelativeLayout networkUnavailableLayout;
	private CommitTaskRequest request;
	private String userCode;
	private String pendingUrl;
	private MyTask task;

	/**
	 * A Handler is bound to the Looper of the thread that creates it. Because this one is built
	 * when the fragment is constructed, messages posted from the probe thread are handled there,
	 * where views may be changed.
	 */
	private Handler handler = new LoadStatusHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userCode = UserSession.getUserId();
		agreementUrl = CommonUtils.toAbsoluteUrl("upload/agreement/agreement.html");
		hasError = false;
	}

	@Override
	public void onAttach(Activity activity) {
		// Set before onCreateView, because the probe thread passes this context to
		// Util.checkNetWork.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.frg_agreeservice,
				container, false);
		loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
		errorPageLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_errorpage);
		webView = (WebView) contentView.findViewById(R.id.webtest_wb);
		networkUnavailableLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_network_notavailable);

		webView.getSettings();
		loadingView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading each clicked URL in the same view and returning true keeps navigation
				// inside this WebView instead of handing links to another app.
				view.loadUrl(url);

				return true;
			}
		});

		// 在后台线程检查网络并探测协议页面是否可访问
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();

				if (Util.checkNetWork(context)) {
					// Message.what holds an HTTP status, -1 when the probe failed, or -5 for no
					// network.
					message.what = fetchResponseCode(agreementUrl);
				} else {
					message.what = -5;
				}
				handler.sendMessage(message);

			}

		}).start();
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Returns the HTTP status code of a GET with a 10-second connect timeout. Any IOException,
	 * including a malformed URL, returns -1; the handler treats that like any other non-200 code
	 * and shows the error page.
	 */
	private int fetchResponseCode(String urlAddr) {
		int result = -1;
		try {
			URL url = new URL(urlAddr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			result = connection.getResponseCode();
		} catch (IOException e) {
			return result;
		}
		return result;
	}
	
	
	class LoadStatusHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// The loading indicator is hidden for all three outcomes.
			loadingView.setVisibility(View.GONE);
			if (msg.what == -5) {
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				errorPageLayout.setVisibility(View.GONE);
			} else if (msg.what != HttpURLConnection.HTTP_OK) {
				// 出现错误，显示错误页面
				hasError = true;
				errorPageLayout.setVisibility(View.VISIBLE);
				networkUnavailableLayout.setVisibility(View.GONE);
			} else {
				// A 200 result triggers a second request, this time in the WebView. For example, a
				// 404 or -1 never reaches this branch.
				webView.loadUrl(agreementUrl);
			}
		}

	}
}

/*
 * Shows the web page named by the "url" argument in a WebView that WebViewUtil sets up, and keeps
 * navigation inside that view. onCreate copies the argument into the static url field and clears
 * hasError; onCreateView loads the page directly. The WebView is paused and resumed through
 * WebViewUtil along with the fragment, and destroyed with the view. UrlLoadHandler and
 * fetchResponseCode provide a status-code check. When the handler gets a message, -5 shows the
 * no-network layout, any other non-200 code shows the error layout, and 200 loads url.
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
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuyEquipmentFragment extends Fragment {

	private Context context;
	/**
	 * Held per instance; UrlLoadHandler is an inner class so it can reach these views.
	 */
	private WebView webView;
	public static boolean hasError;
	/**
	 * Static, so it holds the argument of whichever instance ran onCreate last. UrlLoadHandler
	 * reads this shared value, not the instance's own arguments.
	 */
	public static String url;

	private LoadingView loadingView;
	private RelativeLayout errorPageLayout;
	private RelativeLayout networkUnavailableLayout;
	private WebSettings settings;

	private Handler handler = new UrlLoadHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasError = false;
		// The fragment must be created with an arguments Bundle; without one, getArguments()
		// returns null and this line throws NullPointerException.
		url = getArguments().getString("url");
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.frg_instruction,
				container, false);
		errorPageLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_errorpage);
		webView = (WebView) contentView.findViewById(R.id.instruction_wv);
		networkUnavailableLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_network_notavailable);
		WebViewUtil.initWebView(webView);
		// The page is loaded straight from the arguments, without any reachability check first.
		webView.loadUrl(getArguments().getString("url"));
		// SINGLE_COLUMN asks the WebView to lay content out in one column that fits the view
		// width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps clicked links inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Returns the status code of a GET with a 10-second connect timeout, or -1 on any IOException,
	 * including a malformed URL.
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

	class UrlLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// -5 is the no-network code. Every other value except 200, including -1, falls through
			// to the error page.
			if (msg.what == -5) {
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				errorPageLayout.setVisibility(View.GONE);
			} else if (msg.what != HttpURLConnection.HTTP_OK) {
				// 出现错误，显示错误页面
				hasError = true;
				errorPageLayout.setVisibility(View.VISIBLE);
				networkUnavailableLayout.setVisibility(View.GONE);
			} else {
				webView.loadUrl(url);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			// The WebView is destroyed with the view hierarchy. onCreateView builds a new one if
			// the view is recreated.
			webView.destroy();
		}
	}

}

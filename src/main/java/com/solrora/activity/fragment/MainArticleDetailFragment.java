/*
 * Shows one MainArticle's content page in a WebView, with separate error and no-network panels.
 * The article comes from the fragment arguments. When the view is built, the page is loaded while
 * a background thread reports either no network or the page's HTTP status, and MessageHandler
 * switches the panels to match. The WebView is paused, resumed and destroyed along with the
 * fragment's view.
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
import com.solrora.dao.MainArticle;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;
import com.tencent.open.utils.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description 文章详情
 * 
 */
public class MainArticleDetailFragment extends Fragment {

	private Context context;

	/**
	 * These views are fields so the MessageHandler can reach them. A new view creation
	 * overwrites them.
	 */
	private WebView webView;
	private MainArticle article;

	private WebSettings webSettings;
	private LoadingView loadingView;

	private RelativeLayout errorPage;

	private RelativeLayout networkUnavailableView;

	/**
	 * Created with the fragment, so it runs on the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new MessageHandler();

	/**
	 * Static, so every instance of this fragment shares it; onCreate clears it and a non-200 probe
	 * sets it.
	 */
	public static boolean errorShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		errorShown = false;
		// The arguments must hold a MainArticle under "article"; without arguments this line
		// throws.
		article = (MainArticle) getArguments().getSerializable("article");
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_main_article_detail, container, false);
		errorPage = (RelativeLayout) root.findViewById(R.id.rl_errorpage);
		webView = (WebView) root.findViewById(R.id.article_detail_wv);
		networkUnavailableView = (RelativeLayout) root.findViewById(R.id.rl_network_notavailable);
		
		WebViewUtil.initWebView(webView);
		
		webView.loadUrl(article.getContentUrl());
		webView.setWebViewClient(new WebViewClient(){

				@Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Loading the link here and returning true keeps navigation inside this
			        // WebView.
			        view.loadUrl(url);
			        return true;
			    }
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

			}
		);
		// The page's status is probed off the main thread; the handler shows the matching view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// -5 marks that no network is available
				msg.what = Util.checkNetWork(context) ? getUrlStatus(article.getContentUrl()) : -5;
				handler.sendMessage(msg);
			}
		}).start();
		return root;
	}
	
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			// A probe that answers after onDestroyView finds no views to change.
			if (errorPage == null) {
				return;
			}
			if (msg.what == -5) {
				networkUnavailableView.setVisibility(View.VISIBLE);
				errorPage.setVisibility(View.GONE);
			} else if (msg.what != HttpURLConnection.HTTP_OK) {
				// Reached for any status other than 200, including the -1 from a failed probe; a
				// 200 leaves both panels as they are.
				errorShown = true;
				errorPage.setVisibility(View.VISIBLE);
				networkUnavailableView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the WebView before the fields are cleared.
		webView.destroy();
		webView = null;
		errorPage = null;
		networkUnavailableView = null;
	}

	private int getUrlStatus(String urlStr) {
		// Stays -1 if the URL is malformed or the connection fails, because every IOException is
		// caught.
		int code = -1;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// 10 * 1000 milliseconds gives a ten-second limit on connecting only.
			connection.setConnectTimeout(10 * 1000);
			code = connection.getResponseCode();
		} catch (IOException e) {
		}
		return code;
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebViewUtil gets the current field, so pause and resume act on whichever WebView
		// onCreateView last built.
		WebViewUtil.pause(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resume(webView);
	}
}

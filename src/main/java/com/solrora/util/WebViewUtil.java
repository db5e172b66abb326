package com.solrora.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 通用设置
 */
public class WebViewUtil {

	/**
	 * JavaScript and DOM storage on, pages fitted to the screen, links opened inside the view.
	 * Callers may set their own WebViewClient afterwards.
	 */
	public static void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// The pages shown need JavaScript and DOM storage.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setDefaultTextEncodingName("UTF-8");
		// A later setWebViewClient replaces this client, along with its link handling.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps links inside this view instead of
				// an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public static void pause(WebView webView) {
		if (webView != null) {
			webView.onPause();
		}
	}

	public static void resume(WebView webView) {
		if (webView != null) {
			webView.onResume();
		}
	}
}

/*
 * Shows a web page in a WebView, keeping link clicks inside it and hiding the loading indicator
 * once a page finishes.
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

import com.solrora.R;
import com.solrora.widget.LoadingView;

public class MainGoodCommentFragment extends Fragment {
	private WebView webView;
	private LoadingView loadingView;
	
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_good_comment, container, false);
		loadingView=(LoadingView) view.findViewById(R.id.loadingView);
		webView=(WebView) view.findViewById(R.id.article_detail_wv);
		// Loading each clicked URL here and returning true keeps navigation in this WebView. Every
		// finished page hides the indicator, and nothing in this fragment shows it again.
		webView.setWebViewClient(new WebViewClient(){
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	loadingView.setVisibility(View.GONE);
            	super.onPageFinished(view, url);
            }
        });
		// The page starts loading as soon as the view is inflated, before onCreateView returns.
		webView.loadUrl("http://www.wandoujia.com/apps/com.feedoctor");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}  
}

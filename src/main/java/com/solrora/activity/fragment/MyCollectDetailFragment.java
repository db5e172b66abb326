/*
 * Displays one saved item's content page in an embedded WebView. The MyCollect comes from the
 * fragment's "collect" argument in onCreate, and its content URL loads as soon as the view is
 * inflated. Links clicked inside the page also load in the same WebView. A Handler subclass
 * chooses between a no-network panel, an error panel and reloading the page according to a message
 * code. A helper probes a URL and returns its HTTP status.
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
import com.solrora.dao.MyCollect;
import com.solrora.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 收藏列表、收藏项Fragment
 */
public class MyCollectDetailFragment extends Fragment {
    /**
     * Set in onAttach, which the framework calls before onCreate.
     */
    private Context context;
    // 收藏对象
    private MyCollect collect;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Views of this instance's inflation; loadFailed is static and shared by every instance.
     */
    private RelativeLayout errorPage;
    private RelativeLayout networkUnavailablePage;
    public static boolean loadFailed;
    /**
     * Created when the field is initialised; the no-argument Handler binds to the current thread's
     * Looper, so handleMessage runs on that thread and can touch views when it is the main thread.
     */
    private Handler handler = new UiHandler();
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every new instance resets the shared flag before loading anything.
        loadFailed = false;
        // Requires arguments holding a Serializable MyCollect under "collect". Missing arguments
        // throw a NullPointerException, and a wrong type throws a ClassCastException.
        this.collect = (MyCollect) getArguments().getSerializable("collect");

    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_collect_detail, container, false);
        // 加载失败视图界面
        errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
        // 没有网络视图界面
        networkUnavailablePage = (RelativeLayout) view
                .findViewById(R.id.rl_network_notavailable);
        // 文章详情视图
        webView = (WebView) view.findViewById(R.id.article_detail_wv);
        // Webview的设置
        webSettings = webView.getSettings();
        // 能否联网加载图片
        webSettings.setBlockNetworkImage(false);
        // 可以执行JAVA脚本
        webSettings.setJavaScriptEnabled(true);
        // 自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置使用内置的放大、缩小机制
        webSettings.setBuiltInZoomControls(true);
        // 是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 是否在WEBVIEW中显示完成
        webSettings.setLoadWithOverviewMode(true);
        // 不使用第三方浏览器，在本页面中内嵌显示网页
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside the
                // app instead of handing the link to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        // 加载收藏项详情页面
        webView.loadUrl(collect.getContentUrl());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 以GET方式请求地址，返回HTTP状态码，出错时返回-1。
     *
     * @param urlString
     * @return HTTP状态码
     */
    private int fetchStatusCode(String urlString) {
        URL url;
        // Stays -1 if the URL is malformed or the connection fails, because MalformedURLException
        // is a subclass of IOException and the catch swallows both.
        int statusCode = -1;
        try {
            url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            // The timeout covers only connecting (10 seconds); the read timeout keeps its default.
            connection.setConnectTimeout(10000);
            // Sends the request and blocks until the status line arrives. Because this is
            // synchronous network I/O, the method must be called off the main thread.
            statusCode = connection.getResponseCode();
        } catch (IOException e) {

        }
        return statusCode;
    }

    class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // -5 selects the no-network panel. Any other code except 200, including the -1 from
            // fetchStatusCode, shows the error panel and sets loadFailed.
            if (msg.what == -5) {
                // 无网络连接
                networkUnavailablePage.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
            } else if (msg.what != 200) {
                // 能连接，连接不到指定服务
                loadFailed = true;
                errorPage.setVisibility(View.VISIBLE);
                networkUnavailablePage.setVisibility(View.GONE);

            } else {
                // 显示webview
                webView.loadUrl(collect.getContentUrl());
            }
        }
    }

}

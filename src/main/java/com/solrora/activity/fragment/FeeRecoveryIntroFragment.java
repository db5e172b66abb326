/*
 * Shows the page named by the "url" argument in a WebView, with an error panel and a
 * network-unavailable panel that a message handler can toggle. The WebView, both panels, the URL
 * and the failure flag are static so that the static IntroHandler can reach them. Because of that,
 * they hold the views of whichever instance created its view last. On view teardown, the handler
 * is drained, the statics are cleared if they still belong to this instance, and the WebView is
 * destroyed.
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

/**
 * 用途: 费用回收简介
 */
public class FeeRecoveryIntroFragment extends Fragment {
    private Context context;
    public static String url;
    public static boolean loadFailed;
    private WebSettings settings;
    private Handler handler = new IntroHandler();
    private static WebView webView;
    private static RelativeLayout errorLayout;
    private static RelativeLayout networkUnavailableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFailed = false;

        Bundle bundle = getArguments();
        // Arguments must be set before creation, because getString is called on them directly.
        url = bundle.getString("url");
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_instruction, container, false);
        errorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
        webView = (WebView) view.findViewById(R.id.instruction_wv);
        networkUnavailableLayout = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);
        WebViewUtil.initWebView(webView);
        // The URL is read again here so that the static url matches this instance, even if another
        // instance has overwritten it since onCreate.
        url = getArguments().getString("url");
        webView.loadUrl(url);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            // The link is loaded in this same WebView and true is returned, so navigation stays
            // inside this view instead of going to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            WebViewUtil.pause(webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            WebViewUtil.resume(webView);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops every pending message, so none reaches the handler after the static views below
        // are released.
        handler.removeCallbacksAndMessages(null);
        WebView ownWebView = (WebView) getView().findViewById(R.id.instruction_wv);
        // The statics are cleared only if they still point at this instance's WebView. If a newer
        // instance has replaced them, its views must stay reachable by the handler.
        if (webView == ownWebView) {
            webView = null;
            errorLayout = null;
            networkUnavailableLayout = null;
        }
        ownWebView.destroy();
        super.onDestroyView();
    }

    static class IntroHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 200 reloads the current url; -5 shows the network panel and hides the error
            // panel; any other code sets loadFailed and shows the error panel instead.
            switch (msg.what) {
                case 200:
                    webView.loadUrl(url);
                    break;
                case -5: // 网络不可用
                    networkUnavailableLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    break;
                default:
                    loadFailed = true;
                    errorLayout.setVisibility(View.VISIBLE);
                    networkUnavailableLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}

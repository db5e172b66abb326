/*
 * Opens one message passed as the "myMessage" intent extra and marks it read with
 * MarkMessageReadRequest as soon as the activity starts. A message where isTextSender is true is
 * shown as text: TextNoticeRequest fetches it, and the reply comes back as a PureTextNoticeModel
 * event, so the activity registers with EventBus first. Any other message hides the text view and
 * loads its content URL in the WebView, with links kept inside the WebView. onDestroy unregisters
 * and stops both requests.
 */
package com.solrora.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyMessage;
import com.solrora.mode.PureTextNoticeModel;
import com.solrora.request.MarkMessageReadRequest;
import com.solrora.request.TextNoticeRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class MyMsgDetailActivity extends BaseActivity {

    private MyMessage message;
    private HeaderView headerView;
    private WebView webView;
    private LoadingView loadingView;
    private WebSettings webSettings;
    
    private TextNoticeRequest pureTextRequest;
    private TextView contentText;
    private MarkMessageReadRequest detailRequest;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg_detail;
    }
    
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // The extra must be present: getCmsid is called on it on the next line.
        message = (MyMessage) getIntent().getSerializableExtra("myMessage");
        long msgId = message.getCmsid();
        String userId = UserSession.getUserId();
        //标记消息为已读
        detailRequest = new MarkMessageReadRequest(this, msgId, userId, 1, 0);
        detailRequest.execute();
    }
    
    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        webView = (WebView) findViewById(R.id.msg_detail_wv);
        contentText = (TextView) findViewById(R.id.tv_mymsg_text);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view)
            {
                finish();
            }
        });
        //根据是否为纯文本消息选择显示方式
        if (message.isTextSender()) {
            webView.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            requestPureText();
        } else {
            webView.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            setupWebView();
        }
    }

    private void requestPureText() {
        pureTextRequest = new TextNoticeRequest(this, message.getCmsid());
        pureTextRequest.execute();
    }
    
    /**
     * A failed reply leaves the text unchanged; empty content falls back to the title.
     */
    public void onEventMainThread(PureTextNoticeModel textModel) {
        if (textModel.isSuccess) {
            if (TextUtils.isEmpty(textModel.getContent())) {
                contentText.setText(textModel.getTitle());
            } else {
                contentText.setText(textModel.getContent());
            }
        }
    }

    private void setupWebView(){
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true); 
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true); 
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        
        webSettings.setJavaScriptEnabled(true);

        // The loading view is hidden at once, before the page starts loading.
        loadingView.setVisibility(View.GONE);
        
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // 使网页不调用系统浏览器
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the link, and the loadUrl call
                // above opens it in this same view.
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
            
        });
        
        // The message's URL is made absolute first; an empty result shows the no-content dialog
        // instead of loading.
        String url = CommonUtils.toAbsoluteUrl(message.getContentUrl());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            DialogUtil.showMessage(this, R.string.no_content_alert);
        }
        
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The text request is cancelled and the mark-read request gets logout, after unregistering
        // so no more replies are delivered.
        if (pureTextRequest != null) {
            pureTextRequest.cancel();
        }
        if (detailRequest != null) {
            detailRequest.logout();
        }
        super.onDestroy();
    }
    
}

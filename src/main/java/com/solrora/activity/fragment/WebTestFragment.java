/*
 * Shows a task's content in a WebView, treating that content as a URL. Each time the view is
 * created it also sends a CommitTaskRequest carrying the task detail id and start date. onAttach
 * keeps the context and onCreate reads the task and start date from the arguments, both before
 * onCreateView needs them. The WebView, the loaded URL and the layout fields are static, so every
 * instance shares them. onDestroyView tears the WebView down only if it still belongs to this
 * fragment's own view. StatusHandler switches between the loading and error layouts by message
 * code.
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
import com.solrora.auth.UserSession;
import com.solrora.dao.MyTask;
import com.solrora.request.CommitTaskRequest;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class WebTestFragment extends Fragment {
    private String userId;
    /**
     * Static, so the StatusHandler can reach it. It is destroyed and cleared when this
     * fragment's view is destroyed.
     */
    private static WebView webView;

    private static LoadingView loadingView;
    private static RelativeLayout loadingLayout;
    private static RelativeLayout errorLayout;
    private static String taskContent;
    private Context context;
    private MyTask task;
    private String startDate;

    // 问卷提交
    private CommitTaskRequest commitRequest;
    /**
     * Static and shared by every instance; onCreate resets it to false, and StatusHandler sets it
     * for any code other than -5 or 200.
     */
    public static boolean hasError;
    private Handler handler = new StatusHandler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UserSession.getUserId();
        Bundle bundle = getArguments();
        // Requires arguments holding a MyTask under "task"; without them this line throws before
        // anything is loaded.
        task = (MyTask) bundle.getSerializable("task");
        startDate = bundle.getString("startDate");
        taskContent = task.getContent();
        hasError = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_webtest, container, false);
        webView = (WebView) view.findViewById(R.id.webtest_wb);
        WebViewUtil.initWebView(webView);
        // Keeps every followed link inside this same WebView; returning true after calling loadUrl
        // tells the WebView the navigation was already handled here.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(taskContent);
        // Runs on every onCreateView, so a recreated view sends the commit request again and
        // replaces the earlier request object.
        requestTaskDetail();
        return view;
    }

    private void requestTaskDetail() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("taskdetailid", task.getTaskdetailid());
        params.put("startDate", startDate);
        params.put("result","");
        commitRequest = new CommitTaskRequest(context, params);
        commitRequest.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 访问某一个URL，得到返回的状态码
     */
    private int checkUrlStatus(String urlString){
        // Stays -1 when opening or reading the connection throws an IOException, which includes a
        // malformed URL and a connect timeout after 10 seconds.
        int code = -1;
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);

            code = connection.getResponseCode();
        }catch (IOException ex){
        }

        return code;
    }

    static class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // -5 means loading; any other value is read as an HTTP status, where 200 leaves both
            // layouts untouched and anything else shows the error layout.
            if(msg.what==-5){//加载中
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }else{
                if(msg.what!=200){//加载失败
                    hasError=true;
                    errorLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resume(webView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtil.pause(webView);
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // webView is static, so a newer instance may have replaced it. Comparing it against this
        // fragment's own view stops one instance from destroying another's WebView. For example,
        // if a second fragment inflated its view later, the first one's onDestroyView finds a
        // different WebView and skips teardown.
        if (webView != null && root != null && webView == root.findViewById(R.id.webtest_wb)) {
            webView.stopLoading();
            // Detaches the WebView from its parent before destroy so the view hierarchy no longer
            // holds a destroyed view.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Clears the static field so the destroyed WebView is not kept alive past this view.
            webView = null;
        }
        super.onDestroyView();
    }

}

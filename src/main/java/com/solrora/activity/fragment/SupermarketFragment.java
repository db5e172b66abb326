/*
 * Shows a store web page in a WebView, but only after checking that the page can be reached.
 * Attaching starts a StoreRequest, and its StoreModel result arrives over EventBus on the main
 * thread. On success, the returned url replaces any "url" argument and checkNetworkAndLoad runs.
 * That method checks connectivity and the page's HTTP status on a worker thread, then hands the
 * resulting code to SupermarketHandler, which either shows the network-unavailable page or loads
 * the url. Both the handler and the event callback touch views created in onCreateView, and the
 * retry button reruns the same check.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.StoreModel;
import com.solrora.request.StoreRequest;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.LoadingView;
import com.tencent.open.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 超市界面
 */
public class SupermarketFragment extends Fragment implements OnClickListener {
	private View rootView;// 缓存Fragment view
	private Context context;
	/**
	 * Static, so every instance shares it; the handler sets it to true for any status other than
	 * 200.
	 */
	public static boolean hasError = false;
	public static final String roomNameKey = "roomName";// 房间名字的键
	public static final String forumIdKey = "forumID";// 房间标识的键
	public static final int defaultFlag = 1;
	private Handler handler;
	private StoreRequest storeRequest;
	private final String typeNone = "0";
	private final String typeAll = "1";
	/**
	 * onEventMainThread overwrites the value read from the "url" argument.
	 */
	private String url;
	private WebView webView;
	private LoadingView loadingView;

	private TextView titleView;
	private TextView subtitleView;
	private String message;
	private LinearLayout bottomLayout;
	private Button actionButton;
	private RelativeLayout errorPage;
	private RelativeLayout networkUnavailable;
	private long timestamp;
	private int statusCode;

	public SupermarketFragment() {
		// The no-argument Handler binds to the Looper of the thread that constructs the fragment,
		// so handleMessage runs on that thread and touches views there.
		handler = new SupermarketHandler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The request starts before onCreate and onCreateView, so its result may come back before
		// the views exist.
		requestStore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (null != bundle) {
			url = bundle.getString("url");
		}
	}

	/**
	 * 请求超市地址
	 */
	public void requestStore() {
		storeRequest = new StoreRequest(context);
		storeRequest.execute();
	}

	/**
	 * On failure this only reveals the network-unavailable page, which is assigned in
	 * onCreateView, so this path needs the view to exist first.
	 */
	public void onEventMainThread(StoreModel model) {
		if (model.isSuccess) {
			url = model.url;
			checkNetworkAndLoad();
		} else {
			networkUnavailable.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_supermarket, null);
		errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
		webView = (WebView) view.findViewById(R.id.doctor_furom_detail_wv);
		networkUnavailable = (RelativeLayout) view
				.findViewById(R.id.rl_network_notavailable);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
		view.findViewById(R.id.tv_click_again).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The check runs asynchronously, so the pages are swapped here before its
						// result arrives; the handler hides the WebView again if the network is
						// still down.
						checkNetworkAndLoad();
						networkUnavailable.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);

					}
				});
		WebViewUtil.initWebView(webView);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same WebView and returning true keeps navigation
				// inside the fragment instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		rootView = view;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 检测网络是否可用，可用就加载网页。如果不可用，就显示错误页面
	 */
	private void checkNetworkAndLoad() {
		new Thread(new Runnable() {
			public void run() {
				// The work runs off the main thread because checkUrlStatus does blocking network
				// I/O; the result travels back in msg.what as an HTTP status, -1 for a failed
				// request, or -5 for no network.
				Message msg = new Message();
				if (Util.checkNetWork(context)) {
					msg.what = checkUrlStatus(url);
				} else {
					msg.what = -5;// 表示网络不好
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 返回该网页的响应码，请求失败时返回-1
	 */
	private int checkUrlStatus(String url) {
		int statusCode = -1;
		try {
			HttpURLConnection connection = (HttpURLConnection) (new URL(url))
					.openConnection();
			connection.setRequestMethod("GET");
			// Only connecting is limited to 10 seconds; getResponseCode sends the GET and blocks
			// until the status line is read.
			connection.setConnectTimeout(10000);
			statusCode = connection.getResponseCode();
		} catch (IOException e) {

		}
		// A null or malformed url throws MalformedURLException, which is an IOException, so it
		// also yields -1.
		return statusCode;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the bus stops delivering StoreModel events
		// to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	class SupermarketHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The views and url are this instance's; this line fails if a message arrives before
			// onCreateView.
			loadingView.setVisibility(View.GONE);
			// Example: a 500 or a -1 falls to the last branch, so hasError becomes true and the
			// url is still loaded; a 404 also loads and sets the flag, while a 200 loads and
			// leaves hasError unchanged.
			if (msg.what == -5) {
				networkUnavailable.setVisibility(View.VISIBLE);// 网络不好
				errorPage.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			} else if (msg.what == 200 || msg.what == 404) {
				webView.loadUrl(url);
				if (msg.what == 404) {
					hasError = true;
				}
			} else {// 说明出错了
				if (msg.what != 200) {
					hasError = true;
					webView.loadUrl(url);
				}

			}
		}
	}
}

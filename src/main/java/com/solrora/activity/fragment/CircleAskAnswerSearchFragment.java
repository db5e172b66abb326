/*
 * Runs a search screen for ask-and-answer posts: typing a keyword and pressing the keyboard's
 * search action fires a paged request, and pull gestures fetch more pages for the same keyword.
 * requestData builds the request from the shared fields index, pullType and keyword. The search
 * action and the pull callbacks set those fields before calling it. The list is only changed by
 * AskAnswerModel events, which EventBus delivers on the main thread; the handler reads pullType to
 * decide whether to replace or append items. The loading flag stops a pull from sending a second
 * request while one is pending, and the fragment receives events from onCreate until onDestroy.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.activity.CircleAskAnswerSearchActivity;
import com.solrora.adapter.CircleAskAnswerSearchAdapter;
import com.solrora.dao.AskAnswer;
import com.solrora.mode.AskAnswerModel;
import com.solrora.request.Request;
import com.solrora.request.provider.AskAnswerRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.util.CommonUtils;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CircleAskAnswerSearchFragment extends Fragment{

	private Context context;
	/**
	 * index is the item offset sent with each request: 0 for a fresh search or pull-down, and the
	 * adapter's current count for a pull-up, so a list holding 20 items asks for results starting
	 * at 20.
	 */
	private int index = 0, pageOffset = 0,  pageNumber = 1;
	/**
	 * Set before a pull-triggered request and cleared only in the result branch of the
	 * AskAnswerModel handler, so a second pull while one request is pending changes pullType but
	 * sends nothing.
	 */
	private boolean loading = false;
	/**
	 * Either "down" (replace the list) or "up" (append to it); the result handler reads it, so it
	 * must be set before requestData is called.
	 */
	private String pullType = "down";
	private LoadingView loadingView;
	private PullToRefreshListView listView;
	private CircleAskAnswerSearchAdapter adapter;
	private Request request;
	private String keyword;
	private EditText keywordEdit;
	private FrameLayout keywordLayout;
	private RelativeLayout noReplyLayout;
	private TextView cancelText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy bounds the span in which AskAnswerModel
		// events reach this fragment.
		EventBus.getDefault().register(this);
		// onAttach runs before onCreate, so context already holds the host activity when the
		// adapter is built.
		this.adapter = new CircleAskAnswerSearchAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_circle_askanswer_search, container, false);
		this.loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		this.listView = (PullToRefreshListView) root.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down is enabled until the first result arrives; the event handler then
		// switches to BOTH so pull-up paging becomes available.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.listView.setAdapter(adapter);
		this.keywordEdit = (EditText) root.findViewById(R.id.keyword_et);
		this.keywordLayout = (FrameLayout) root.findViewById(R.id.keyword_fl);
		this.noReplyLayout = (RelativeLayout) root.findViewById(R.id.no_reply_rl);
		this.cancelText = (TextView) root.findViewById(R.id.cancle_tv);
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleAskAnswerSearchFragment.this.pullType = "down";
				if (!loading) {
					CircleAskAnswerSearchFragment.this.index = 0;
					loading = true;
					requestData();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleAskAnswerSearchFragment.this.pullType = "up";
				if (!loading) {
					CircleAskAnswerSearchFragment.this.index = adapter.getCount();
					loading = true;
					requestData();
				}
			}
		});
		
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleAskAnswerSearchFragment.this.pullType = "down";
				if (!loading) {
					CircleAskAnswerSearchFragment.this.index = 0;
					loading = true;
					requestData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleAskAnswerSearchFragment.this.pullType = "up";
				if (!loading) {
					CircleAskAnswerSearchFragment.this.index = adapter.getCount();
					loading = true;
					requestData();
				}
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the adapter index, so row 1 opens adapter
				// item 0; the same shifted value is sent as the detail screen's position.
				AskAnswer askAnswer = adapter.getItem(position-1);
				// The chosen item is also kept in a static field of CircleAskAnswerFragment,
				// shared with code outside this class.
				CircleAskAnswerFragment.selectedAnswer = askAnswer;
				Intent intent = new Intent();
				intent.putExtra("askAnswer", askAnswer);
				intent.putExtra("position", (position-1));
				intent.setClass(context, CircleAskAnswerDetailActivity.class);
				startActivity(intent);
			}
		});
		
		this.cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				// The cast requires the host to be CircleAskAnswerSearchActivity; any other host
				// throws ClassCastException here.
				CommonUtils.hideKeyboard((CircleAskAnswerSearchActivity) context);
			}
		});
		
		this.keywordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the keyword frame focuses the field and opens the soft
				// keyboard, not only tapping the field itself.
				CircleAskAnswerSearchFragment.this.keywordEdit.requestFocus();
				InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				mgr.showSoftInput(CircleAskAnswerSearchFragment.this.keywordEdit, 0);
			}
		});
		
		this.keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action starts a query; returning false for other
				// actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
					}
					CircleAskAnswerSearchFragment.this.pullType = "down";
					CircleAskAnswerSearchFragment.this.keyword = CircleAskAnswerSearchFragment.this.keywordEdit.getText().toString();
					CircleAskAnswerSearchFragment.this.index = 0;
					// A new keyword starts from offset 0 with an empty list scrolled to the top,
					// so results for an earlier keyword are not shown while the request is
					// pending.
					CircleAskAnswerSearchFragment.this.adapter.clearItems();
					CircleAskAnswerSearchFragment.this.adapter.notifyDataSetChanged();
					CircleAskAnswerSearchFragment.this.listView.getRefreshableView().setSelection(0);
					CircleAskAnswerSearchFragment.this.requestData();
					CircleAskAnswerSearchFragment.this.loadingView.setVisibility(View.VISIBLE);
					
					flag = true;
				}
				return flag;
			}
		});
	}
	
	public void onEventMainThread(AskAnswerModel model) {
		// Events whose from is 0 are ignored; requestData always sends from as 1.
		if (model.from != 0) {
			// isRefresh events ask for a list update rather than carrying a page: a negative
			// position starts the refresh indicator, and any other position removes that row
			// locally.
			if (model.isRefresh) {
				// 是否需要局部刷新
				if (model.position < 0) {
					this.listView.setRefreshing();
				}else {
					this.adapter.removeItem(model.position);
					this.adapter.notifyDataSetChanged();
				}
			} else {
				this.loading = false;
				this.noReplyLayout.setVisibility(View.GONE);
				this.loadingView.setVisibility(View.GONE);
				this.listView.setMode(PullToRefreshBase.Mode.BOTH);
				this.listView.onRefreshComplete();
				
				// A pull-down result replaces the list, and an empty one shows the no-reply layout
				// instead. A pull-up result is appended; an empty one shows the no-more message
				// and returns before notifying the adapter or checking isSuccess.
				if (pullType.equals("down")) {
					if (model.data.askAnswers.size() > 0) {
						this.adapter.setItems(model.data.askAnswers);
					} else {
						this.noReplyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (model.data.askAnswers == null || model.data.askAnswers.size() <= 0) {
						DialogUtil.showMessage(context, R.string.loading_no_more);
						return;
					}
					this.adapter.addItems(model.data.askAnswers);
				}
				adapter.notifyDataSetChanged();
					
				// isSuccess is checked after the items are applied, so the error message can
				// appear alongside whatever items the event carried.
				if (model.isSuccess == false) 
					DialogUtil.showMessage(context, R.string.loading_more_error);
			}
		}
	}
	
	private void requestData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// keywords is null until the first search action sets it, and usercode is always sent as
		// null.
		params.put("index", index);
		params.put("pullType", pullType);
		params.put("keywords", keyword);
		params.put("usercode", null);
		params.put("from", 1);
		AskAnswerRequestProvider provider = new AskAnswerRequestProvider(context);
		this.request = provider.createRequest(params);
		this.request.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

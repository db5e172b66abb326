/*
 * Shows a pull-to-refresh list of ask-answer items that can be searched by keyword, paged, opened
 * in a detail activity or, for the signed-in user's own items, deleted after a confirmation
 * dialog. Each load goes through requestData, which sends the shared index, pullType and keyword
 * fields. Results come back as AskAnswerModel events on the main thread, where pullType decides
 * whether the list is replaced or extended. A pull-down or search resets index to 0, while a
 * pull-up sets it to the current item count. The loading flag is set by the pull listeners and
 * cleared when a result event arrives, which stops overlapping pulls.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.adapter.CircleAskAnswerAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskAnswer;
import com.solrora.mode.AskAnswerModel;
import com.solrora.mode.ChangeViewModel;
import com.solrora.request.AskAnswerDeleteRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.AskAnswerRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AcuteBreakFragment extends Fragment {

	private Context context;
	private AskAnswerDeleteRequest deleteRequest;
	private Request request;
	private CircleAskAnswerAdapter adapter;
	private EditText keywordEdit;
	private PullToRefreshListView pullListView;
	private String keyword;
	private String pullType = "down";
	private int index = 0;
	/**
	 * Static, so the last tapped item stays reachable after this fragment instance is gone; it is
	 * overwritten on each item tap.
	 */
	public static AskAnswer selectedAnswer;
	// 是否正在加载
	private boolean loading = false;
	private LoadingView loadingView;
	private TextView answerCountView;
	private FrameLayout keywordLayout;
	private String userCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so context already holds the host activity here.
		adapter = new CircleAskAnswerAdapter(context);
		// Paired with the unregister in onDestroy; the onEventMainThread methods receive events
		// only while registered.
		EventBus.getDefault().register(this);
		userCode = UserSession.getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_askanswer, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down is allowed until the first result arrives, when the mode switches to
		// BOTH.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setAdapter(adapter);
		keywordEdit = (EditText) view.findViewById(R.id.keyword_et);
		answerCountView = (TextView) view.findViewById(R.id.anwer_count);
		keywordLayout = (FrameLayout) view.findViewById(R.id.keyword_fl);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		keywordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				keywordEdit.requestFocus();
				InputMethodManager manager = ((InputMethodManager) (getActivity()).getSystemService(getActivity().INPUT_METHOD_SERVICE));
				manager.showSoftInput(keywordEdit, 0);
			}
		});
		this.pullListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a drag, hides the soft keyboard.
				hideKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// onPullDownToRefresh fires on pull from the start and resets paging. onPullUpToRefresh fires on pull
		// from the end and pages from the current item count. The loading flag drops a pull that
		// arrives while a request is still in flight.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyboard();
				pullType = "down";
				if (!loading) {
					index = 0;
					keyword = keywordEdit.getText().toString();
					loading = true;
					requestData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyboard();
				pullType = "up";
				if (!loading) {
					// Paging continues from the loaded count: with 20 items shown, the next
					// request asks from index 20. The keyword is not re-read, so paging keeps the
					// keyword of the last pull-down or search.
					index = adapter.getCount();
					loading = true;
					requestData();
				}
			}
		});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard();
				// position 0 belongs to the list's header
				AskAnswer askAnswer = adapter.getItem(position - 1);
				selectedAnswer = askAnswer;
				Intent intent = new Intent();
				intent.putExtra("askAnswer", askAnswer);
				intent.putExtra("position", position - 1);
				intent.setClass(context, CircleAskAnswerDetailActivity.class);
				startActivity(intent);
			}
		});

		this.pullListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Without a signed-in user id nothing can be deleted, and returning false leaves
				// the long press unconsumed.
				if (userCode == null)
					return false;

				final AskAnswer askAnswer = adapter.getItem(position - 1);
				String usercode = askAnswer.getUsercode();
				// Only the author's own items get the delete dialog; position - 1 skips the header
				// row as in the tap handler.
				if (userCode.equals(usercode)) {
					DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback<Void>() {
						@Override
						public void onConfirm(Void input) {
							deleteAnswer(askAnswer, position - 1);
						}
					});
				}
				// Returning true consumes the long press, so no item tap follows, even when the
				// item belongs to someone else.
				return true;
			}
		});

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView editExt, int action, KeyEvent key) {
				boolean status = false;
				// Only the search key triggers a query; other editor actions return false so
				// default handling still runs.
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) editExt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(editExt.getApplicationWindowToken(), 0);
					}
					keyword = keywordEdit.getText().toString();
					if (TextUtils.isEmpty(keyword)){
						keyword = "";
					}
					// Resetting index and pullType makes the response replace the list rather than
					// append to it.
					index = 0;
					pullType = "down";
					requestData();
					status = true;
				}
				return status;
			}
		});        

		// Posting with zero delay runs the first load after onViewCreated returns, once all
		// listeners are attached.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				requestData();
			}

		}, 0);
	}

	public void onEventMainThread(ChangeViewModel model) {
		// Only selectedIndex 3 triggers a reload, and the keyword is cleared to null, whereas an
		// empty search sets it to an empty string.
		if (model.selectedIndex == 3) {
			index = 0;
			pullType = "down";
			keyword = null;
			requestData();
		}
	}

	public void onEventMainThread(AskAnswerModel model) {
		// A refresh event with a non-negative position removes that row directly; a negative
		// position puts the list into its refreshing state instead.
		if (model.isRefresh){
			if (model.position >= 0){
				adapter.removeItem(model.position);
				adapter.notifyDataSetChanged();
			}else{
				pullListView.setRefreshing();
			}
		}else{
			// Any result ends the current load: loading is cleared, the loading view hidden,
			// pull-up enabled and the refresh indicator stopped.
			loading = false;
			loadingView.setVisibility(View.GONE);
			this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			this.pullListView.onRefreshComplete();
			if (pullType.equals("down")){
				adapter.setItems(model.data.askAnswers);
			}else{
				// An empty or null page on pull-up only shows the no-more message and returns,
				// skipping the notify and the failure message below.
				if (model.data.askAnswers != null && model.data.askAnswers.size() > 0){
					adapter.addItems(model.data.askAnswers);
				}else{
					DialogUtil.showMessage(context, R.string.loading_no_more);
					return;
				}
			}
			adapter.notifyDataSetChanged();
			// Failure is reported after the adapter is updated, so whatever data the model carries
			// is still shown.
			if (!model.isSuccess) {
				DialogUtil.showMessage(context, R.string.loading_more_error);
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Only the most recent list request is held in request, so that is the one cancelled;
		// deleteRequest is not touched.
		if (request != null){
			request.cancel();
		}
		super.onDestroy();
	}

	private void requestData(){
		// usercode is sent as null and from as 0 on every call, while index, pullType and keyword
		// come from the fields set by the caller.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("index", Integer.valueOf(index));
		p.put("pullType", pullType);
		p.put("keywords", keyword);
		p.put("usercode", null);
		p.put("from", 0);
		this.request = new AskAnswerRequestProvider(this.context).createRequest(p);
		this.request.execute();
	}

	private void deleteAnswer(AskAnswer askAnswer, int position) {
		// The adapter position, already shifted past the header, is handed to the request along
		// with the item id.
		deleteRequest = new AskAnswerDeleteRequest(context, askAnswer.getId(), position);
		deleteRequest.execute();
	}

	public void hideKeyboard() {
		View decorView = getActivity().getWindow().peekDecorView();
		// peekDecorView returns null while the window has no decor view yet, in which case there
		// is no window token to hide the keyboard from.
		if (null != decorView) {
			android.os.IBinder binder = decorView.getWindowToken();
			InputMethodManager imm  = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(binder, 0);
		}
	}
}

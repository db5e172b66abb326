/*
 * Lists question-and-answer posts with pull-to-refresh, paging and keyword search, and lets the
 * signed-in user delete their own posts. Every load goes through loadAnswers. It builds a
 * parameter map from the shared pageIndex, pullType and keyword fields, then runs a request
 * created by AskAnswerRequestProvider. Results come back as an AskAnswerModel on the main thread
 * through EventBus. pullType decides whether a result replaces the list ("down") or is appended
 * ("up"). EventBus registration in onCreate is undone in onDestroy.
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

public class BreathHardIndexFragment extends Fragment {

	private PullToRefreshListView listView;
	private Context context;
	private CircleAskAnswerAdapter adapter;
	private LoadingView loadingView;
	private Request request;
	private String pullType = "down";
	private int pageIndex = 0;
	private boolean isLoading = false;
	private AskAnswerDeleteRequest deleteRequest;
	private String userCode;

	/**
	 * Static, and overwritten on every item click just before the detail activity opens. The same
	 * item is also passed as an intent extra.
	 */
	public static AskAnswer selectedAnswer;

	private EditText keywordEdit;
	private TextView answerCountView;
	private FrameLayout keywordLayout;
	private String keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs after onAttach, so context already holds the activity when the adapter is
		// built.
		adapter = new CircleAskAnswerAdapter(context);
		EventBus.getDefault().register(this);
		userCode = UserSession.getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.frg_circle_askanswer,
				container, false);

		loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down works until the first result arrives; onEventMainThread then switches to
		// BOTH, which enables load-more.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		keywordEdit = (EditText) contentView.findViewById(R.id.keyword_et);
		answerCountView = (TextView) contentView.findViewById(R.id.anwer_count);
		keywordLayout = (FrameLayout) contentView.findViewById(R.id.keyword_fl);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		keywordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keywordEdit.requestFocus();

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.showSoftInput(keywordEdit, 0);
			}
		});

		listView.getRefreshableView()
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						hideSoftKeyboard();

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

		// onPullDownToRefresh is the pull-down refresh and onPullUpToRefresh the pull-up load-more; isLoading keeps a second
		// pull from starting a request while one is still running.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideSoftKeyboard();
				pullType = "down";
				if (!isLoading) {
					pageIndex = 0;
					// The keyword is read from the box only on pull-down. Load-more keeps the
					// previous keyword, so later pages match the same search.
					keyword = keywordEdit.getText().toString();
					isLoading = true;
					loadAnswers();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideSoftKeyboard();
				pullType = "up";
				if (!isLoading) {
					// The next offset is the number of rows already shown, not a page number. With
					// 20 rows, the request asks from index 20.
					pageIndex = adapter.getCount();
					isLoading = true;
					loadAnswers();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftKeyboard();
				// Adapter indices are the list positions minus one, so list position 1 is adapter
				// item 0.
				selectedAnswer = adapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("askAnswer", selectedAnswer);
				intent.putExtra("position", position - 1);
				intent.setClass(context, CircleAskAnswerDetailActivity.class);
				startActivity(intent);
			}
		});

		listView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						// With no signed-in user, the long-press is not consumed. Otherwise it is
						// always consumed, but only the post's author gets the delete dialog.
						if (userCode == null) {
							return false;
						}
						final AskAnswer answer = adapter
								.getItem(position - 1);
						String askUserCode = answer.getUsercode();

						if (userCode.equals(askUserCode)) {
							DialogUtil.showCancelableDialog(context, "提示信息","确定要删除吗？", new DialogUtil.EmptyCallback() {
										@Override
										public void onConfirm(Object object) {
											confirmDelete((Void) object);
										}

										public void confirmDelete(Void v) {
											// The row stays in the list here. A row is only
											// removed when an AskAnswerModel refresh event carries
											// its position.
											deleteAnswer(answer, position - 1);
										}
									});
						}
						return true;
					}
				});

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
					}

					keyword = keywordEdit.getText().toString();
					// A blank search sends an empty keyword string, while a tab switch sends null.
					if (TextUtils.isEmpty(keyword)) {
						keyword = "";
					}
					// A search always restarts from offset 0 as a pull-down load; it
					// does not set isLoading.
					pageIndex = 0;
					pullType = "down";
					loadAnswers();

					return true;
				}
				return false;
			}
		});

		// Posting with zero delay runs the first load after onViewCreated returns, not inside it.
		// This load does not set isLoading.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadAnswers();

			}
		}, 0);

	}

	// 当切换到当前页面的时候要通知刷新
	public void onEventMainThread(ChangeViewModel changeViewModel) {
		// Only selectedIndex 3 triggers a reload. It goes back to the first page with a null
		// keyword, ignoring any text left in the search box.
		if (changeViewModel.selectedIndex == 3) {

			pageIndex = 0;
			pullType = "down";
			keyword = null;
			loadAnswers();
		}
	}

	public void onEventMainThread(AskAnswerModel model) {
		// A refresh event removes one row when position >= 0, otherwise it starts a full pull
		// refresh; it does not end any load in progress.
		if (model.isRefresh) {

			if (model.position >= 0) {

				adapter.removeItem(model.position);
				adapter.notifyDataSetChanged();
			} else {
				listView.setRefreshing();
			}

			return;
		}

		// Any non-refresh result ends the load, successful or not. It clears isLoading, hides the
		// loading view, allows both pull directions and stops the refresh animation.
		isLoading = false;
		loadingView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.onRefreshComplete();

		if (pullType.equals("down")) {

			adapter.setItems(model.data.askAnswers);

		} else {
			// An empty load-more page returns early. The list is not redrawn, and the failure
			// message further down is skipped, so only the no-more message appears.
			if (model.data.askAnswers == null || model.data.askAnswers.size() <= 0) {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;

			}

			adapter.addItems(model.data.askAnswers);
		}

		adapter.notifyDataSetChanged();
		// Failure is reported after whatever data arrived has already been applied.
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The request field holds only the latest list request, so only that one is cancelled;
		// deleteRequest is left alone.
		if (request != null) {
			request.cancel();
		}

		super.onDestroy();
	}

	private void loadAnswers() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("index", pageIndex);
		params.put("pullType", pullType);
		params.put("keywords", keyword);
		// Every list request sends a null usercode and a from value of 0.
		params.put("usercode", null);
		params.put("from", 0);
		request = new AskAnswerRequestProvider(context).createRequest(params);
		request.execute();
	}

	private void deleteAnswer(AskAnswer answer, int position) {
		deleteRequest = new AskAnswerDeleteRequest(context, answer.getId(),
				position);
		deleteRequest.execute();
	}

	public void hideSoftKeyboard() {

		// getActivity() must be non-null, so this may only be called while the fragment is
		// attached.
		View view = getActivity().getWindow().peekDecorView(); // 获得当前页面的窗口的显示对象。
		if (view != null) { // 当前页面的窗口存在时

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE); // 获取系统的输入法服务对象
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏输入法键盘
		}

	}

}

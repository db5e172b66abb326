/*
 * Shows a pull-to-refresh list of question-and-answer entries that can be searched, opened, and
 * deleted by their author. Every load goes through loadData, which builds a request from the
 * shared offset, pullType and keyword fields. Results come back asynchronously as an
 * AskAnswerModel event on the main thread, where onEventMainThread replaces or appends list items
 * and clears isLoading. The fragment registers with the EventBus in onCreate and unregisters in
 * onDestroy, so events arrive only between those two calls. The list starts in pull-from-start
 * mode, and pull-up becomes possible only once a result has arrived.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.activity.CircleAskAnswerSearchActivity;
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

import java.lang.reflect.Field;
import java.util.HashMap;

public class CircleAskAnswerFragment extends Fragment {

	private Context context;
	private CircleAskAnswerAdapter adapter;
	private Request request;
	private AskAnswerDeleteRequest deleteRequest;
	private PullToRefreshListView listView;
	/**
	 * Sent as "index": 0 for a fresh load, or the current adapter count when pulling up. For
	 * example, with 20 rows shown the next page starts at 20.
	 */
	private int offset = 0;
	/**
	 * "down" makes the next result replace the list and "up" makes it append. It is read in
	 * onEventMainThread, so it must be set before loadData runs.
	 */
	private String pullType = "down";
	private LoadingView loadingView;
	private String keyword;
	public static final int REQUEST_ASK_ANSWER_DETAIL = 101;
	/**
	 * The pull listeners set this before a load, and a result event clears it. While it is true, a
	 * pull still changes pullType but starts no request.
	 */
	private boolean isLoading = false;
	/**
	 * Static, so it holds the entry last tapped in the list and outlives this fragment instance.
	 */
	public static AskAnswer selectedAnswer;
	/**
	 * Read once in onCreate. Null means no signed-in user, and then long-press deletion does
	 * nothing.
	 */
	private String currentUserCode;

	private TextView keywordView;
	private TextView answerCountView;
	private FrameLayout keywordLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is already set here because onAttach runs before onCreate in the fragment
		// lifecycle.
		adapter = new CircleAskAnswerAdapter(context);
		EventBus.getDefault().register(this);
		currentUserCode = UserSession.getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_askanswer, container,
				false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down works until the first result arrives and switches the mode to BOTH.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);

		keywordView = (TextView) view.findViewById(R.id.keyword_et);
		answerCountView = (TextView) view.findViewById(R.id.anwer_count);

		keywordLayout = (FrameLayout) view.findViewById(R.id.keyword_fl);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		keywordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CircleAskAnswerSearchActivity.class);
				startActivity(intent);
			}
		});

		keywordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CircleAskAnswerSearchActivity.class);
				startActivity(intent);
			}
		});

		// 设置listview的滚动监听
		listView.getRefreshableView()
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any scroll state change, including the end of a scroll, hides the
						// keyboard.
						hideKeyboard(); // 当滚动listview的时候隐藏软键盘
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

		// listview的加载和刷新监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyboard(); // 隐藏软键盘
				pullType = "down";
				if (!isLoading) {
					// A pull-down restarts from the first row.
					offset = 0;
					isLoading = true;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyboard();
				pullType = "up";
				if (!isLoading) {
					// A pull-up asks for the rows after those already shown, so the adapter count
					// is the next index.
					offset = adapter.getCount();
					isLoading = true;
					loadData();
				}
			}
		});

		// 点击条目跳转到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideKeyboard();
				// List position 0 is not an adapter item, so list position n maps to adapter item
				// n - 1. That same index is also sent to the detail screen.
				selectedAnswer = adapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("askAnswer", selectedAnswer);
				intent.putExtra("position", position - 1);
				intent.setClass(context, CircleAskAnswerDetailActivity.class);
				// The parent fragment launches the detail screen, so the result for
				// REQUEST_ASK_ANSWER_DETAIL goes to the parent rather than to this fragment.
				getParentFragment().startActivityForResult(intent,
						REQUEST_ASK_ANSWER_DETAIL);
			}
		});

		// 为listview添加长按事件
		listView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Returning false leaves the long press unconsumed when no user is signed
						// in.
						if (currentUserCode == null) {
							return false;
						}

						final AskAnswer answer = adapter
								.getItem(position - 1);
						final String usercode = answer.getUsercode();
						// Only the author's own entries offer deletion. Long presses on other
						// entries are still consumed (true) but show no dialog.
						if (currentUserCode.equals(usercode)) {
							// 判断该条目的usercode和当前用户的usercode是否一样, 如果是本人则弹出确认对话框删除该条
							DialogUtil.showCancelableDialog(context, "提示信息",
									"确定要删除吗？",
									new DialogUtil.EmptyCallback<Void>() {
										@Override
										public void onConfirm(Void obj) {
											// position - 1 is the adapter index, the same offset
											// used for item clicks.
											deleteAnswer(answer, position - 1);
										}
									});
						}
						return true;
					}
				});

		keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					keyword = keywordView.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						keyword = "";
					}
					// A search restarts from the first row and replaces the list. Unlike the pull
					// listeners, it neither checks nor sets isLoading.
					offset = 0;
					pullType = "down";
					loadData();
					return true;
				}
				return false;
			}
		});

		// Posting with zero delay runs the first load after onViewCreated returns and the current
		// main-thread message finishes, so all listeners above are already in place.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}, 0);
	}

	public void onEventMainThread(ChangeViewModel m) {
		// Only a ChangeViewModel with selectedIndex 3 triggers a reload here. It clears the
		// keyword to null and loads from the first row.
		if (m.selectedIndex == 3) {
			offset = 0;
			pullType = "down";
			keyword = null;
			loadData();
		}
	}

	public void onEventMainThread(AskAnswerModel m) {
		// Events with from equal to 1 are ignored. loadData always sends from 0, so its own
		// results pass this check.
		if (m.from == 1) {
			return;
		}
		// Refresh events are not load results. A non-negative position removes that adapter row,
		// while a negative one puts the list into its refreshing state; neither touches isLoading.
		if (m.isRefresh) {
			if (m.position >= 0) {
				adapter.removeItem(m.position);
				adapter.notifyDataSetChanged();
			} else {
				listView.setRefreshing();
			}
			return;
		}
		// Every load result, successful or not, ends the loading state and the pull animation.
		isLoading = false;
		loadingView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.onRefreshComplete();
		// For "down" the list is replaced by whatever was returned. For "up" an empty or null page
		// shows a no-more message and returns before notifying the adapter.
		if (pullType.equals("down")) {
			adapter.setItems(m.data.askAnswers);
		} else {
			if (m.data.askAnswers != null && m.data.askAnswers.size() > 0) {
				adapter.addItems(m.data.askAnswers);
			} else {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;
			}
		}
		adapter.notifyDataSetChanged();
		// The failure message appears after the list has already been updated with the returned
		// data.
		if (!m.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
			return;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Only the most recent load request is kept, so only that one is cancelled.
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Uses reflection to null the private mChildFragmentManager field declared in the support
		// Fragment class. If that field is missing or inaccessible, the checked exception is
		// rethrown as a RuntimeException and detaching crashes.
		Field childFragmentManager;
		try {
			childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("index", offset);
		params.put("pullType", pullType);
		params.put("keywords", keyword);
		// usercode is always null and from is always 0 for this list. The from value is what
		// onEventMainThread filters on.
		params.put("usercode", null);
		params.put("from", 0);
		request = new AskAnswerRequestProvider(context)
				.createRequest(params);
		request.execute();
	}

	private void deleteAnswer(AskAnswer answer, int position) {
		// The adapter index travels with the delete request alongside the entry id.
		deleteRequest = new AskAnswerDeleteRequest(context, answer.getId(),
				position);
		deleteRequest.execute();
	}

	public void hideKeyboard() {
		// peekDecorView returns null before the window's decor exists, and in that case nothing is
		// hidden.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager)
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Repeats the last load with the current offset, pullType and keyword, without resetting any
	 * of them.
	 */
	public void reload() {
		loadData();
	}
}

/*
 * Shows a pull-to-refresh article list with an image carousel as its header, filled from results
 * that arrive as EventBus events handled on the main thread. onViewCreated starts the carousel and
 * article requests. Each pull gesture sets pullType and index before loadArticles runs, and the
 * article handler reads pullType to either replace or append items and then clears the loading
 * flag. The collection events update matching items already in the adapter. onDestroy unregisters
 * from the bus and cancels any requests that were started.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.applibs.widget.CarouselView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.MainArticleDetailActivity;
import com.solrora.adapter.MainArticlesAdapter;
import com.solrora.dao.MainArticle;
import com.solrora.mode.CollectModel;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.mode.InformationCollectModel;
import com.solrora.mode.MainArticlesModel;
import com.solrora.mode.MainCarouseModel;
import com.solrora.request.Request;
import com.solrora.request.provider.MainArticleRequestProvider;
import com.solrora.request.provider.MainCarouseRequestProvider;
import com.solrora.util.CarouselUtil;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps view references and paging state that the pull listener, the loaders and the event
 * handlers share.
 */
public class MainHomeFragment extends Fragment {
	/**
	 * A single instance is kept for reuse by getInstance and is never cleared.
	 */
	private static MainHomeFragment instance;
	private Context context;
	private MainArticlesAdapter adapter;
	private LoadingView loadingView;
	private CarouselView carouselView;
	/**
	 * The value "down" makes the article handler replace the list and "up" makes it append. It
	 * starts as "down" so the first load replaces the list.
	 */
	private String pullType = "down";
	/**
	 * Sent as the "index" request parameter: 0 for a refresh, and the adapter count plus one for
	 * the next page.
	 */
	private int index = 0;
	private PullToRefreshListView refreshListView;
	/**
	 * Stops repeated pulls from starting overlapping requests. The pull listener sets it and the
	 * article handler clears it.
	 */
	private boolean loading = false;
	private Request carouselRequest;
	private Request articleRequest;
	private RelativeLayout networkUnavailableView;
	private String cachedText;
	private List<MainArticle> articles;

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static MainHomeFragment getInstance() {
		if (instance == null) {
			instance = new MainHomeFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The context is set in onAttach, which runs before onCreate, so the adapter receives the
		// activity.
		adapter = new MainArticlesAdapter(context);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_home, container, false);
		//初始化
		View headView = View.inflate(context, R.layout.home_cursorview, null);
		carouselView = (CarouselView) headView.findViewById(R.id.carouse_view);
		// The carousel header is scaled to the screen width at a width to height ratio of 2.34375.
		CarouselUtil.applyLayout(context, carouselView, CarouselUtil.MODE_LINEAR, 2.34375f);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		networkUnavailableView = (RelativeLayout) view
				.findViewById(R.id.rl_network_notavailable);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.articles_lv);
		// The header is added before the adapter is set, as older ListView versions require.
		refreshListView.getRefreshableView().addHeaderView(headView);
		// Only pull-down is allowed until the first page arrives, so no load-more can start before
		// there is a list.
		refreshListView.setMode(com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setAdapter(adapter);
		return view;
	}

	// 获取轮播图URL
	public void onEventMainThread(MainCarouseModel mainCarouseModel) {
		if (mainCarouseModel != null) {
			// A null model is ignored and the carousel keeps its current images.
			carouselView.setImageUrls(mainCarouseModel.urls);
		}
	}

	// 获取头条列表
	public void onEventMainThread(MainArticlesModel mainArticlesModel) {
		loadingView.setVisibility(View.GONE);
		loading = false;
		//加载完成后的刷新状态
		refreshListView.setMode(com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		refreshListView.onRefreshComplete();
		if (pullType.equals("down")) {
			// A refresh that returns 7 articles is below 10, so the mode goes back to
			// PULL_FROM_START and load-more is turned off. On this path articles must be non-null,
			// because size() is called without a check.
			if (mainArticlesModel.articles.size() < 10) {
				refreshListView
						.setMode(com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.setItems(mainArticlesModel.articles);
		} else {
			// A null or empty page on load-more shows the no-more message and returns before
			// articles is updated and before notify.
			if (mainArticlesModel.articles != null
					&& mainArticlesModel.articles.size() > 0) {
				adapter.addItems(mainArticlesModel.articles);
			} else {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;
			}
		}
		// articles holds only the latest page, not the whole adapter list.
		articles = mainArticlesModel.articles;
		adapter.notifyDataSetChanged();
		// The list is applied before isSuccess is checked, so a failed response still shows
		// whatever list it carries and then shows the error.
		if (!mainArticlesModel.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on resume so that item changes made while the fragment was away, such as the
		// collection flag, become visible.
		adapter.notifyDataSetChanged();
	}

	// 刷新列表的收藏状态
	public void onEventMainThread(CollectModel model) {
		// The whole adapter list is searched, so items of every loaded page are updated.
		if (model.type.equals("article")) {
			long cmsid = model.cmsid;
			// A toDelete of 1 marks matching items as collected and 0 unmarks them. Any other
			// value changes nothing, but notify still runs.
			if (model.toDelete == 1) {// 收藏
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if (cmsid == adapter.getItem(i).getCmsid()) {
						adapter.getItem(i).setIsCollection(1);
					}
				}
			} else if (model.toDelete == 0) {// 取消收藏
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if (cmsid == adapter.getItem(i).getCmsid()) {
						adapter.getItem(i).setIsCollection(0);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 收藏状态刷新
	public void onEventMainThread(InformationCollectModel informationCollectModel) {
		if (informationCollectModel.isSuccess) {
			// Only inttype 2 is handled. The first item with the same cmsid takes the event's flag
			// and its count plus one, so an event count of 4 shows as 5. The early return leaves
			// any later duplicates unchanged.
			if (informationCollectModel.inttype==2) {
				long cmsId=informationCollectModel.mainArticle1.getCmsid();
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if (adapter.getItem(i).getCmsid()==cmsId) {
						adapter.getItem(i).setIsCollection(informationCollectModel.mainArticle1.getIsCollection());
						adapter.getItem(i).setCollectAmount(informationCollectModel.mainArticle1.getCollectAmount()+1);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
			
		}

	}
	
	// 收藏状态刷新
	public void onEventMainThread(DelInformationCollectModel delInformationCollectModel) {
		if (delInformationCollectModel.isSuccess) {
			// Mirrors the collect handler but subtracts one, so an event count of 4 shows as 3.
			if (delInformationCollectModel.inttype==2) {
				long cmsId=delInformationCollectModel.mainArticle1.getCmsid();
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if (adapter.getItem(i).getCmsid()==cmsId) {
						adapter.getItem(i).setIsCollection(delInformationCollectModel.mainArticle1.getIsCollection());
						adapter.getItem(i).setCollectAmount(delInformationCollectModel.mainArticle1.getCollectAmount()-1);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
			
		}

	}

	@Override
	public void onDestroy() {
		// Unregistering stops further event delivery. Each request is cancelled only if it was
		// created.
		EventBus.getDefault().unregister(this);
		if(null != carouselRequest){
			carouselRequest.cancel();
		}
		if(null != articleRequest){
			articleRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = "down";
						if (!loading) {
							index = 0;
							loading = true;
							loadArticles();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = "up";
						if (!loading) {
							// With 20 items in the adapter, the next request is sent with index
							// 21.
							index = adapter.getCount() + 1;
							loading = true;
							loadArticles();
						}
					}
				});

		carouselView.setOnImageViewClickListener(new CarouselView.OnImageViewClickListener() {
			@Override
			public void onClick(View imageView) {
				MainArticle article = new MainArticle();
				// The detail URL comes from the clicked image's tag. A null or empty tag shows the
				// no-detail-page message instead.
				article.setContentUrl((String) imageView.getTag());
				if (!TextUtils.isEmpty(article.getContentUrl())) {
					Intent intent = new Intent();
					intent.setClass(context, MainArticleDetailActivity.class);
					intent.putExtra("article", article);
					// Marks the launch as coming from the carousel.
					intent.putExtra("from", "carouse");
					startActivity(intent);
				} else {
					DialogUtil.showMessage(context,
							CommonUtils.StringUtils.getString(R.string.no_deatil_page));
				}
			}
		});
		// Both requests start as soon as the view exists. Their results come back through the
		// onEventMainThread handlers.
		loadCarousel();
		loadArticles();
	}

	private void loadCarousel() {
		carouselRequest = new MainCarouseRequestProvider(context).createRequest(null);
		carouselRequest.execute();
	}

	/**
	 * Reads pullType and index at the moment of the call. Each call overwrites articleRequest, so
	 * onDestroy cancels only the latest request.
	 */
	public void loadArticles() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pullType", pullType);
		param.put("index", index);
		articleRequest = new MainArticleRequestProvider(context).createRequest(param);
		articleRequest.execute();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager
		try {
			// Uses reflection to set the support Fragment's private child manager field to null
			// after detach. If the field is missing or not accessible, a RuntimeException is
			// thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");

			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Shows a home screen with an image carousel, a hot-info article list and a Q&A list under one
 * pull-to-refresh scroll view. Three requests (carousel, articles, Q&A) are fired, and their
 * results come back as EventBus events to the onEventMainThread handlers. Those handlers record
 * progress in loadedFlags and successFlags, where slot 0 is articles, 1 is Q&A and 2 is the
 * carousel. A pull-down resets all three slots and finishes only once all three are loaded; a
 * pull-up loads the next page of whichever list is showing. Collection events posted elsewhere
 * patch the matching list items in place.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.CarouselView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.activity.DynaimcActivity;
import com.solrora.activity.MainArticleDetailActivity;
import com.solrora.activity.SupermarketActivity;
import com.solrora.adapter.KonwAskAnswerAdapter;
import com.solrora.adapter.MainArticlesAdapter;
import com.solrora.dao.MainArticle;
import com.solrora.mode.CollectModel;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.mode.InformationCollectModel;
import com.solrora.mode.KnowAnskAnswerModel;
import com.solrora.mode.MainArticlesModel;
import com.solrora.mode.MainCarouseModel;
import com.solrora.request.Request;
import com.solrora.request.provider.MainArticleRequestProvider;
import com.solrora.request.provider.MainCarouseRequestProvider;
import com.solrora.request.provider.PagedRequestProvider;
import com.solrora.util.CarouselUtil;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;
import com.solrora.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class MainHomFragment_new1 extends Fragment {

    private static MainHomFragment_new1 instance;
    private Context context;
    private LoadingView loadingView;
    private CarouselView carouselView;
    private PullToRefreshListView pullListView;

    private PullToRefreshScrollView pullScrollView;

    private NoScrollListView hotInfoList;//热门资讯
    private NoScrollListView knowAskList;//知识问答

    private TextView knowAskTab;//知识问答标签
    private TextView hotInfoTab;//热门资讯标签

    private RelativeLayout supermarketEntry;//超市入口
    private RelativeLayout dynamicEntry;//动态入口

    private RelativeLayout failLayout;
    private RelativeLayout networkErrorLayout;

    //tab indicatrot
    private ImageView hotInfoIndicator;//热门资讯这个标签的指示器
    private ImageView knowAskIndicator;

    /**
     * "down" while a full refresh runs, "up" while a next page loads; the response handlers branch
     * on it, and it is also sent with each list request.
     */
    private String pullType = "down";

    private MainArticlesAdapter articlesAdapter;
    private KonwAskAnswerAdapter knowAskAdapter;//知识问答adapter

    //加载更多
    private int articleIndex = 0;
    private int knowAskIndex = 0;

    private TextView retryButton;

    /**
     * Set when a pull starts a load and cleared by the article and Q&A handlers; while it is true,
     * further pulls start no request.
     */
    private boolean loading = false;
    private boolean showHotInfo = true;//true 显示的是热门资讯 否则是 知识问答

    /**
     * Indexed by source (0 articles, 1 Q&A, 2 carousel). loadedFlags marks that a response
     * arrived, and successFlags that it succeeded.
     */
    private boolean[] loadedFlags = new boolean[3];
    private boolean[] successFlags = new boolean[3];
    private Request carouselRequest;
    /**
     * Holds whichever article or Q&A request was created last, and only that one is cancelled in
     * onDestroy.
     */
    private Request currentRequest;
    /**
     * Becomes true after the first pull-down in which all three sources succeed; from then on,
     * failures end the spinner but leave the content visible instead of showing the fail layout.
     */
    private boolean contentShown;
    private boolean pullDown = true;
    private String pendingTag;
    private TextView extraTextView;
    private TextView tipContent;
    private TextView topNotifyView;

    /**
     * Creates the fragment on the first call; every later call returns that same object, even
     * after it has been detached.
     */
    public static MainHomFragment_new1 getInstance() {
        if (instance == null) {
            instance = new MainHomFragment_new1();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread handlers below; EventBus delivers each posted model on
        // the main thread to the handler whose parameter type matches. Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // context is already set here because onAttach runs before onCreate.
        articlesAdapter = new MainArticlesAdapter(context);
        knowAskAdapter = new KonwAskAnswerAdapter(context);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mainhome_new1, container, false);

        carouselView = (CarouselView) view.findViewById(R.id.carouse_view);
        // Sizes the carousel from the screen width at a 2.34375 aspect ratio, for example 750 wide
        // gives 320 high.
        CarouselUtil.applyLayout(context, carouselView, CarouselUtil.MODE_LINEAR, 2.34375f);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        networkErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);

        pullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_scroll_view);
        hotInfoList = (NoScrollListView) view.findViewById(R.id.lv_hot_info);
        knowAskList = (NoScrollListView) view.findViewById(R.id.lv_know_ask);

        hotInfoTab = (TextView) view.findViewById(R.id.tv_hot_info);
        knowAskTab = (TextView) view.findViewById(R.id.tv_know_ask);

        supermarketEntry = (RelativeLayout) view.findViewById(R.id.rl_supermarket);
        dynamicEntry = (RelativeLayout) view.findViewById(R.id.rl_dynamic);

        hotInfoIndicator = (ImageView) view.findViewById(R.id.iv_hot_info);
        knowAskIndicator = (ImageView) view.findViewById(R.id.iv_know_ask);

        hotInfoList.setAdapter(articlesAdapter);
        knowAskList.setAdapter(knowAskAdapter);

        // BOTH enables pull-down for a full refresh and pull-up for the next page.
        pullScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        //加载失败布局
        failLayout = (RelativeLayout) view.findViewById(R.id.layout_load_fail);
        // Stays hidden until a refresh finishes with a failure.
        failLayout.setVisibility(View.GONE);
        retryButton = (TextView) view.findViewById(R.id.tv_click_again);
        tipContent = (TextView) view.findViewById(R.id.tv_tixing_content);

        topNotifyView = (TextView) view.findViewById(R.id.top_notify);

        return view;
    }


    public void onEventMainThread(MainCarouseModel response) {

        // Marked loaded before the success check, so the all-loaded test counts this response
        // either way.
        loadedFlags[2] = true;
        if (response.isSuccess && response.code == 0) {
            successFlags[2] = true;

            if (response != null) {
                carouselView.setImageUrls(response.urls);
            }

            // Only a pull-down waits on all three sources. For example, if articles and Q&A have
            // already arrived, this carousel response is the last one and decides whether the
            // refresh ends as a success or shows the fail layout.
            if (("down").equals(pullType) && loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {

                if (successFlags[1] && successFlags[2] && successFlags[0]) {

                    contentShown = true;
                    pullScrollView.onRefreshComplete(true);
                    failLayout.setVisibility(View.GONE);
                } else {
                    //轮播图失败，知识问答失败 都需要切换到加载失败
                    pullScrollView.onRefreshComplete(false);
                    failLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            successFlags[2] = false;
            // A failure ends the spinner, but the fail layout replaces the screen only if no full
            // refresh has ever succeeded.
            if (("down").equals(pullType) && loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {
                pullScrollView.onRefreshComplete(false);
                if (contentShown == false) {
                    failLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // An offline pull fires no request; it shows the top notice and ends the refresh
                // at once.
                if (ConnectionDetector.isConnected(context)) {
                    pullType = "down";
                    pullDown = true;
                    // Guards against a pull during a running load stacking another round of
                    // requests.
                    if (!loading) {
                        loading = true;
                        if (showHotInfo) {
                            // Both branches fire all three requests and reset all three loaded
                            // and success flags to false.
                            articleIndex = 0;
                            knowAskIndex = 0;
                            successFlags[2] = false;
                            successFlags[1] = false;
                            successFlags[0] = false;
                            loadedFlags[2] = false;
                            loadedFlags[1] = false;
                            loadedFlags[0] = false;
                            loadCarousel();
                            loadArticles();
                            loadKnowAsk();
                        } else {
                            successFlags[2] = false;
                            successFlags[1] = false;
                            successFlags[0] = false;
                            loadedFlags[2] = false;
                            loadedFlags[1] = false;
                            loadedFlags[0] = false;
                            knowAskIndex = 0;
                            articleIndex = 0;
                            loadKnowAsk();
                            loadArticles();
                            loadCarousel();
                        }
                    }
                } else {
                    topNotifyView.setVisibility(View.VISIBLE);
                    pullScrollView.onRefreshComplete(false);

                    // Hides the notice after 3000 ms; the Handler is created in this UI callback,
                    // so the Runnable runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotifyView.setVisibility(View.GONE);
                        }
                    }, 3 * 1000);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (ConnectionDetector.isConnected(context)) {
                    pullType = "up";
                    pullDown = false;
                    if (!loading) {

                        // Only the visible list pages forward. The other two slots are preset as
                        // loaded and successful, leaving only the slot of the list being fetched
                        // pending.
                        if (showHotInfo) {
                            successFlags[2] = true;
                            successFlags[1] = true;
                            successFlags[0] = false;
                            loadedFlags[2] = true;
                            loadedFlags[1] = true;
                            loadedFlags[0] = false;
                            // The next page starts after the items already shown; with 20 articles
                            // loaded, the request asks from index 20.
                            articleIndex = articlesAdapter.getCount();
                            loading = true;
                            loadArticles();
                        } else {
                            // Mirrors the article branch: the offset is the Q&A item count, and
                            // slot 1 is the one left pending.
                            knowAskIndex = knowAskAdapter.getCount();
                            loading = true;
                            successFlags[2] = true;
                            successFlags[1] = false;
                            successFlags[0] = true;
                            loadedFlags[2] = true;
                            loadedFlags[1] = false;
                            loadedFlags[0] = true;
                            loadKnowAsk();
                        }
                    }
                } else {
                    topNotifyView.setVisibility(View.VISIBLE);
                    pullScrollView.onRefreshComplete(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotifyView.setVisibility(View.GONE);
                        }
                    }, 3 * 1000);
                }
            }
        });


        hotInfoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs only swaps which list and indicator are visible; it loads
                // nothing, but it decides which list the next pull-up pages.
                showHotInfo = true;
                hotInfoList.setVisibility(View.VISIBLE);
                knowAskList.setVisibility(View.GONE);
                knowAskIndicator.setVisibility(View.INVISIBLE);
                hotInfoIndicator.setVisibility(View.VISIBLE);
            }
        });

        knowAskTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHotInfo = false;
                knowAskList.setVisibility(View.VISIBLE);
                hotInfoList.setVisibility(View.GONE);
                knowAskIndicator.setVisibility(View.VISIBLE);
                hotInfoIndicator.setVisibility(View.INVISIBLE);

            }
        });


        supermarketEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", "");
                intent.setClass(context, SupermarketActivity.class);
                startActivity(intent);
            }
        });

        dynamicEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynaimcActivity.class);
                startActivity(intent);
            }
        });


        carouselView.setOnImageViewClickListener(new CarouselView.OnImageViewClickListener() {

            @Override
            public void onClick(View imageView) {
                // The tapped image view's tag holds the target URL; it is wrapped in a MainArticle
                // and passed as the "article" extra, with "from" marking the carousel as the
                // source.
                MainArticle mainArticle = new MainArticle();
                mainArticle.setContentUrl((String) imageView.getTag());
                if (!TextUtils.isEmpty(mainArticle.getContentUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainArticleDetailActivity.class);
                    intent.putExtra("article", mainArticle);
                    intent.putExtra("from", "carouse");
                    startActivity(intent);
                } else {
                    // An image with no URL shows a message instead of opening a screen.
                    DialogUtil.showMessage(context, CommonUtils.StringUtils.getString(R.string.no_deatil_page));
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline. Otherwise it restarts the three loads, hides
                // the fail layout and shows the refresh spinner.
                if (ConnectionDetector.isConnected(context)) {
                    for (int i = 0; i < 2; i++) {
                        loadedFlags[i] = false;
                        successFlags[i] = false;
                    }
                    loadArticles();
                    loadKnowAsk();
                    loadCarousel();
                    failLayout.setVisibility(View.GONE);
                    pullScrollView.setRefreshing();
                    pullScrollView.setRefreshing(true);
                }
            }
        });

        // Initial load uses the default pullType "down" and zero offsets, so the responses fill
        // the lists and run the all-three completion check.
        loadCarousel();
        loadArticles();
        loadKnowAsk();


    }

    private void loadCarousel() {
        // Kept in a field so onDestroy can cancel it.
        carouselRequest = new MainCarouseRequestProvider(context).createRequest(null);
        carouselRequest.execute();
    }

    public void loadArticles() {

        // Sends the pull direction and list offset as they stand at call time, so callers set
        // pullType and articleIndex before calling.
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("pullType", pullType);
        extras.put("index", articleIndex);

        currentRequest = new MainArticleRequestProvider(context).createRequest(extras);
        currentRequest.execute();
    }

    public void loadKnowAsk() {
        // Same extras as loadArticles, using knowAskIndex as the offset, plus a type entry.
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("pullType", pullType);
        extras.put("index", knowAskIndex);
        extras.put("type", "2");

        currentRequest = new PagedRequestProvider(context, 2).createRequest(extras);
        currentRequest.execute();
    }

    public void onEventMainThread(MainArticlesModel response) {

        // Both flags are set before branching, so every response, good or bad, counts as arrived
        // and releases the loading guard.
        loadedFlags[0] = true;
        loading = false;

        if (response.isSuccess && response.code == 0) {
            successFlags[0] = true;
            // A pull-down replaces the list with the first page. Once all three sources are in,
            // the refresh ends as a success only if every one succeeded.
            if (pullType.equals("down")) {
                if (loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {
                    if (successFlags[0] && successFlags[1] && successFlags[2]) {
                        contentShown = true;
                        pullScrollView.onRefreshComplete(true);
                        failLayout.setVisibility(View.GONE);
                    } else {
                        pullScrollView.onRefreshComplete(false);
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even if another source failed, so fresh articles still replace the old ones
                // beneath the fail layout.
                articlesAdapter.setItems(response.articles);

            } else {

                // A pull-up waits only on this slot, because onPullUpToRefresh preset the others;
                // successFlags[0] was just set, so this takes the success branch.
                if (successFlags[0]) {
                    pullScrollView.onRefreshComplete(true);
                    failLayout.setVisibility(View.GONE);
                } else {
                    pullScrollView.onRefreshComplete(false);
                    failLayout.setVisibility(View.VISIBLE);
                }
                // A null or empty page marks the end of the list: nothing is appended, and the
                // no-more message shows unless the fail layout is up.
                if (response.articles == null || response.articles.size() <= 0) {
                    if (failLayout.getVisibility() != View.VISIBLE) {
                        DialogUtil.showMessage(context, R.string.loading_no_more);
                    }
                } else {
                    articlesAdapter.addItems(response.articles);
                }
            }

            // Redraws for both the replace and the append paths.
            articlesAdapter.notifyDataSetChanged();

        } else {
            successFlags[0] = false;
            if (pullType.equals("down")) {
                if (loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {
                    pullScrollView.onRefreshComplete(false);
                    if (contentShown == false) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // loadedFlags[0] was set at the top of this handler, so a failed page always ends
                // the spinner; the fail layout appears only if no full refresh ever succeeded.
                if (loadedFlags[0]) {
                    pullScrollView.onRefreshComplete(false);
                    if (contentShown == false) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the articles on return, so any collection state patched by events while paused
        // is shown.
        articlesAdapter.notifyDataSetChanged();
    }

    /**
     * 处理收藏状态变化的消息 文章和知识问答
     */
    public void onEventMainThread(CollectModel collectModel) {

        //修改完之后 更新文章列表
        if (collectModel.type.equals("article")) {
            // toDelete 1 marks matching articles as collected and 0 as not collected; any other
            // value changes nothing but still redraws. Every item with this cmsid is updated, not
            // just the first.
            long cmsid = collectModel.cmsid;
            if (collectModel.toDelete == 1) {
                for (int i = 0; i < articlesAdapter.getItems().size(); i++) {
                    if (cmsid == articlesAdapter.getItem(i).getCmsid()) {
                        articlesAdapter.getItem(i).setIsCollection(1);
                    }
                }
            } else if (collectModel.toDelete == 0) {
                for (int i = 0; i < articlesAdapter.getItems().size(); i++) {
                    if (cmsid == articlesAdapter.getItem(i).getCmsid()) {
                        articlesAdapter.getItem(i).setIsCollection(0);
                    }
                }

            }
            articlesAdapter.notifyDataSetChanged();
        }

        if (collectModel.type.equals("KnowAskAnswer")) {
            // Q&A items are matched by getUseMedecineId against the event's cmsid, and they take a
            // boolean flag instead of the article's 1/0.
            long cmsid = collectModel.cmsid;
            if (collectModel.toDelete == 1) {
                for (int i = 0; i < knowAskAdapter.getItems().size(); i++) {
                    if (cmsid == knowAskAdapter.getItem(i).getUseMedecineId()) {
                        knowAskAdapter.getItem(i).setIsCollection(true);
                    }
                }
            } else if (collectModel.toDelete == 0) {
                for (int i = 0; i < knowAskAdapter.getItems().size(); i++) {
                    if (cmsid == knowAskAdapter.getItem(i).getUseMedecineId()) {
                        knowAskAdapter.getItem(i).setIsCollection(false);
                    }
                }

            }
            knowAskAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 处理接收的消息 是文章列表 刷新view
     */
    public void onEventMainThread(InformationCollectModel collectModel) {
        // A failed collect call changes nothing in the lists.
        if (!collectModel.isSuccess) {
            return;
        }
        // inttype 2 targets articles and 3 targets Q&A items; only the first match is updated,
        // then the loop stops.
        if (collectModel.inttype == 2) {
            long cmsid = collectModel.mainArticle1.getCmsid();
            for (int i = 0; i < articlesAdapter.getItems().size(); i++) {
                if (articlesAdapter.getItem(i).getCmsid() == cmsid) {
                    articlesAdapter.getItem(i).setIsCollection(collectModel.mainArticle1.getIsCollection());
                    // The count comes from the event's article, not the list item: an event
                    // carrying 5 sets the item to 6.
                    articlesAdapter.getItem(i).setCollectAmount(collectModel.mainArticle1.getCollectAmount() + 1);
                    articlesAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (collectModel.inttype == 3) {
            long cmsid = collectModel.knowAskAnswer.getUseMedecineId();
            for (int i = 0; i < knowAskAdapter.getItems().size(); i++) {
                if (knowAskAdapter.getItem(i).getUseMedecineId() == cmsid) {
                    knowAskAdapter.getItem(i).setIsCollection(collectModel.knowAskAnswer.isCollection());
                    knowAskAdapter.getItem(i).setCollectAmout(collectModel.knowAskAnswer.getCollectAmout() + 1);
                    knowAskAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * 处理接收的消息 是文章列表 刷新view
     */
    public void onEventMainThread(DelInformationCollectModel collectModel) {
        // Mirrors the collect handler above, except the count goes down by one instead of up.
        if (!collectModel.isSuccess) {
            return;
        }
        if (collectModel.inttype == 2) {
            long cmsid = collectModel.mainArticle1.getCmsid();//取消收藏的ID
            for (int i = 0; i < articlesAdapter.getItems().size(); i++) {
                if (articlesAdapter.getItem(i).getCmsid() == cmsid) {
                    articlesAdapter.getItem(i).setIsCollection(collectModel.mainArticle1.getIsCollection());
                    // An event carrying 5 sets the item to 4.
                    articlesAdapter.getItem(i).setCollectAmount(collectModel.mainArticle1.getCollectAmount() - 1);
                    articlesAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (collectModel.inttype == 3) {
            long cmsid = collectModel.knowAskAnswer.getUseMedecineId();
            for (int i = 0; i < knowAskAdapter.getItems().size(); i++) {
                if (knowAskAdapter.getItem(i).getUseMedecineId() == cmsid) {
                    knowAskAdapter.getItem(i).setIsCollection(collectModel.knowAskAnswer.isCollection());
                    knowAskAdapter.getItem(i).setCollectAmout(collectModel.knowAskAnswer.getCollectAmout() - 1);
                    knowAskAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to this destroyed instance; then the carousel request
        // and the latest list request are cancelled.
        EventBus.getDefault().unregister(this);
        if (carouselRequest != null) {
            carouselRequest.cancel();
        }
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        super.onDestroy();
    }

    //知识问答返回的数据
    public void onEventMainThread(KnowAnskAnswerModel response) {

        // Follows the same flow as the article handler, but uses slot 1 and knowAskAdapter.
        loadedFlags[1] = true;
        loading = false;

        if (response.isSuccess && response.code == 0) {
            successFlags[1] = true;

            if (pullType.equals("down")) {
                if (loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {
                    if (successFlags[0] && successFlags[1] && successFlags[2]) {
                        contentShown = true;
                        pullScrollView.onRefreshComplete(true);
                        failLayout.setVisibility(View.GONE);
                    } else {
                        pullScrollView.onRefreshComplete(false);
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
                // rightMedicine holds this page's Q&A items; it replaces the list on a pull-down
                // and is appended on a pull-up.
                knowAskAdapter.setItems(response.rightMedicine);
            } else {

                // successFlags[1] was just set, so a pull-up success always takes this branch.
                if (successFlags[1]) {
                    pullScrollView.onRefreshComplete(true);
                    failLayout.setVisibility(View.GONE);
                } else {
                    pullScrollView.onRefreshComplete(false);
                    failLayout.setVisibility(View.VISIBLE);
                }
                if (response.rightMedicine == null || response.rightMedicine.size() <= 0) {
                    if (failLayout.getVisibility() != View.VISIBLE) {
                        DialogUtil.showMessage(context, R.string.loading_no_more);
                    }
                } else {
                    knowAskAdapter.addItems(response.rightMedicine);
                }
            }
            knowAskAdapter.notifyDataSetChanged();
        } else {

            successFlags[1] = false;

            if (pullType.equals("down")) {
                if (loadedFlags[0] && loadedFlags[1] && loadedFlags[2]) {
                    pullScrollView.onRefreshComplete(false);
                    if (contentShown == false) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // loadedFlags[1] was set at the top of this handler, so a failed page always ends
                // the spinner.
                if (loadedFlags[1]) {
                    pullScrollView.onRefreshComplete(false);
                    if (contentShown == false) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager by reflection after
            // detaching; getChildFragmentManager builds a new manager when that field is null, so
            // a reattached instance does not reuse the old one. A missing field or denied access
            // is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

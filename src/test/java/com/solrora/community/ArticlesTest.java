/*
 * Tests the discover tab of MainActivity: the article feed and knowledge list it loads from the
 * server and keeps in the local MainArticleService store, paging and pull-to-refresh, the
 * carousel, reading, collecting and sharing an article, the collection screen on the me tab, and
 * the mall's web page. discoverTab opens the main screen on tab index 3 and lets queued work run;
 * tapRow and carouselImage find the views a user would tap. Favorite and read counts come from the
 * server's tables through CommunityTest.count by table, column and user id, and waits poll with
 * AppDriver.waitFor because the server's answers arrive later.
 */
package com.solrora.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.MainArticle;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.MainArticlesModel;
import com.solrora.activity.InformationDetailActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MainArticleDetailActivity;
import com.solrora.activity.MyCollectActivity;
import com.solrora.activity.MyCollectDetailActivity;
import com.solrora.activity.SupermarketActivity;
import com.solrora.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Articles (jobs 48-51): the discover tab's feed, reading, collecting and sharing an article, my collection and the mall.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {


	static MainActivity discoverTab() {
		// Index 3 selects the discover tab; idle then runs the work the switch queued.
		MainActivity main = AppDriver.launch(MainActivity.class);
		MainActivity.tabBar.selectTab(3);
		AppDriver.idle();
		return main;
	}

	static int favorites(String usercode) {
		// Counts rows in the favorite table whose usercode is the given user id.
		return CommunityTest.count("favorite", "usercode", usercode);
	}

	/** The row of a list that shows the text, clicked as a user taps it. */
	static void tapRow(View list, String text) {
		// Climbs from the view showing the text until its parent is the list itself, so the click
		// goes to the whole row and runs the row's listener.
		View view = Ui.find(list, text);
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	@Test
	public void discoverFeedListsArticlesAndKnowledgeAndKeepsThemForOffline() {
		AppDriver.signIn("13900048001", "walk4321");
		MainActivity main = discoverTab();
		assertTrue(AppDriver.shows(main, "慢阻肺的日常管理"));
		assertTrue(AppDriver.texts(main).contains("呼吸训练入门"));
		// The load-failure layout stays hidden when the feed loads.
		assertEquals(View.GONE, main.findViewById(R.id.layout_load_fail).getVisibility());
		// The knowledge tab shows its own list with the server's questions.
		main.findViewById(R.id.tv_know_ask).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_know_ask).getVisibility());
		assertTrue(AppDriver.texts(main).contains("咳嗽加重时怎么办"));
		// The first page of ten from the local store must hold both articles the feed showed.
		List<MainArticle> kept = ((MainArticleService) ServiceLocator.getInstance().getService(MainArticleService.class)).loadPage(0, 10);
		assertEquals("the articles shown are kept in the local store", 2, kept.size());

		// The first carousel image found is taken as the banner; its tag is the address the
		// article screen must load.
		View banner = carouselImage(main.findViewById(R.id.carouse_view));
		assertNotNull("the carousel shows the server's banners", banner);
		banner.performClick();
		Intent open = AppDriver.nextStarted(main);
		// The intent marks its origin with from set to carouse.
		assertEquals("carouse", open.getStringExtra("from"));
		MainArticleDetailActivity article = AppDriver.launch(MainArticleDetailActivity.class, open);
		assertEquals(banner.getTag(), shadowOf((WebView) article.findViewById(R.id.article_detail_wv)).getLastLoadedUrl());

		// opened without a network, the article says so
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainArticleDetailActivity offline = AppDriver.launch(MainArticleDetailActivity.class, open);
		assertTrue(AppDriver.shows(offline, "网络不可用，请检查网络设置"));
	}

	@Test
	public void pullingDownAfterPagingTheOtherListReloadsItFromItsStart() {
		AppDriver.signIn("13900048003", "walk4321");
		MainActivity main = discoverTab();
		assertTrue(AppDriver.shows(main, "慢阻肺的日常管理"));
		PullToRefreshScrollView feed = (PullToRefreshScrollView) main.findViewById(R.id.pull_scroll_view);
		// A drag past the end asks for the next page, and the no-more text shows the request came
		// back empty.
		pullUp(feed);
		assertTrue("the next page of articles was asked for", AppDriver.shows(main, main.getString(R.string.loading_no_more)));
		// The refresh starts while the knowledge list is shown; the Events recorder is made before
		// it and awaits one MainArticlesModel.
		main.findViewById(R.id.tv_know_ask).performClick();
		Ui.Events events = new Ui.Events();
		feed.setRefreshing();
		assertTrue(events.await(MainArticlesModel.class, 1));
		AppDriver.idle();
		// Back on the articles, the list and the store each hold two rows again, not the first
		// page plus the extra one.
		main.findViewById(R.id.tv_hot_info).performClick();
		assertEquals("the articles are loaded again from the first page", 2,
				((ListView) main.findViewById(R.id.lv_hot_info)).getAdapter().getCount());
		assertEquals(2, ((MainArticleService) ServiceLocator.getInstance().getService(MainArticleService.class)).loadPage(0, 10).size());
	}

	/** A finger drags the feed up from its end, far enough to load more. */
	private static void pullUp(PullToRefreshScrollView feed) {
		// The inner scroll view is moved to its child's full height so it sits at the end before
		// the drag.
		ScrollView scroll = feed.getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		float x = feed.getWidth() / 2f;
		// The finger starts 2 px above the bottom and moves up 30 px ten times, 20 ms apart, then
		// lifts at 300 px and t + 220.
		float y = feed.getHeight() - 2;
		long t = SystemClock.uptimeMillis();
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 300, 0));
		AppDriver.idle();
	}

	private static View carouselImage(View view) {
		// An ImageView with a String tag counts as a banner; the search is depth-first and returns
		// the first match, or null.
		if (view instanceof android.widget.ImageView && view.getTag() instanceof String) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = carouselImage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void withoutTheServerTheDiscoverTabOffersARetry() {
		AppDriver.signIn("13900048002", "walk4321");
		// The server is stopped before the tab opens, so the first load fails.
		StandInServer.stop();
		try {
			final MainActivity main = discoverTab();
			assertTrue("load failure shown", AppDriver.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return main.findViewById(R.id.layout_load_fail).getVisibility() == View.VISIBLE;
				}
			}));
			// With the server back, the retry control loads the feed.
			AppDriver.startServer();
			main.findViewById(R.id.tv_click_again).performClick();
			assertTrue(AppDriver.shows(main, "慢阻肺的日常管理"));
		} finally {
			// The finally block starts the server again even if an assertion fails.
			AppDriver.startServer();
		}
	}

	@Test
	public void readCollectUncollectAndShareAnArticle() {
		AppDriver.signIn("13900049001", "walk4321");
		final String me = UserSession.getUserId();
		MainActivity main = discoverTab();
		assertTrue(AppDriver.shows(main, "呼吸训练入门"));
		// The tapped row starts the article screen, launched here from the recorded intent.
		tapRow(main.findViewById(R.id.lv_hot_info), "呼吸训练入门");
		InformationDetailActivity detail = AppDriver.launch(InformationDetailActivity.class, AppDriver.nextStarted(main));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.article_detail_wv)).getLastLoadedUrl()
				.endsWith("/heartrecovery/upload/info/a2.html"));
		// Opening the article adds one row to the reads table for this user.
		assertTrue("the reading is counted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CommunityTest.count("reads", "usercode", me) == 1;
			}
		}));

		// The collect control is found by its text, which reads 0 before collecting and 1 after.
		Ui.find(detail.findViewById(R.id.headerView), "0").performClick();
		assertTrue("collected", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return favorites(me) == 1;
			}
		}));
		assertTrue(AppDriver.shows(detail, "1"));
		// Pressing it at 1 removes the favorite and the text returns to 0.
		Ui.find(detail.findViewById(R.id.headerView), "1").performClick();
		assertTrue("uncollected", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return favorites(me) == 0;
			}
		}));
		assertTrue(AppDriver.shows(detail, "0"));

		Ui.find(detail.findViewById(R.id.headerView), "分享").performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The share popup lists five targets.
		assertTrue(AppDriver.texts(share.getContentView()).containsAll(java.util.Arrays.asList("朋友圈", "微信", "微博", "QQ空间", "QQ")));
		// The WeChat button ends in a success toast naming the platform.
		share.getContentView().findViewById(R.id.wx_iv).performClick();
		AppDriver.idle();
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCollectionListsOpensAndDeletes() {
		AppDriver.signIn("13900050001", "walk4321");
		final String me = UserSession.getUserId();
		MainActivity main = discoverTab();
		assertTrue(AppDriver.shows(main, "慢阻肺的日常管理"));
		tapRow(main.findViewById(R.id.lv_hot_info), "慢阻肺的日常管理");
		InformationDetailActivity detail = AppDriver.launch(InformationDetailActivity.class, AppDriver.nextStarted(main));
		TextView star = Ui.find(detail.findViewById(R.id.headerView), "0");
		// The star's drawable resource before collecting is kept to judge the state later, since
		// its text alone does not tell it.
		int notCollected = shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId();
		star.performClick();
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return favorites(me) == 1;
			}
		});

		// Index 4 is the me tab, where the collection row opens MyCollectActivity.
		MainActivity.tabBar.selectTab(4);
		AppDriver.idle();
		main.findViewById(R.id.colllect_rl).performClick();
		MyCollectActivity collection = AppDriver.launch(MyCollectActivity.class, AppDriver.nextStarted(main));
		// Rows are searched in the ListView inside the pull-to-refresh wrapper.
		final ListView list = ((PullToRefreshListView) collection.findViewById(R.id.collects_lv)).getRefreshableView();
		View row = Ui.row(list, "慢阻肺的日常管理");
		assertNotNull(row);
		// The row click passes the row view and its position, as a tap would.
		list.performItemClick(row, list.getPositionForView(row), 0);
		MyCollectDetailActivity read = AppDriver.launch(MyCollectDetailActivity.class, AppDriver.nextStarted(collection));
		assertTrue(shadowOf((WebView) read.findViewById(R.id.article_detail_wv)).getLastLoadedUrl()
				.endsWith("/heartrecovery/upload/info/a1.html"));

		row = Ui.row(list, "慢阻肺的日常管理");
		// A long press through the list's listener opens a confirm dialog, and its ok button
		// deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue("deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Deletion counts only when the server has no favorite left and the list no longer
				// shows the title.
				return favorites(me) == 0 && Ui.find(list, "慢阻肺的日常管理") == null;
			}
		}));

		MainActivity.tabBar.selectTab(3);
		AppDriver.idle();
		tapRow(main.findViewById(R.id.lv_hot_info), "慢阻肺的日常管理");
		InformationDetailActivity again = AppDriver.launch(InformationDetailActivity.class, AppDriver.nextStarted(main));
		// The control's text reads 1 here, yet its drawable must match the one recorded before
		// collecting.
		star = Ui.find(again.findViewById(R.id.headerView), "1");
		assertEquals("back on the feed the article is not collected", notCollected, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void theMallOpensTheAddressTheServerGives() {
		AppDriver.signIn("13900051001", "walk4321");
		MainActivity main = discoverTab();
		main.findViewById(R.id.rl_supermarket).performClick();
		SupermarketActivity mall = AppDriver.launch(SupermarketActivity.class, AppDriver.nextStarted(main));
		// The mall's address comes from the server, so the test polls until the page is loaded.
		final WebView web = (WebView) mall.findViewById(R.id.doctor_furom_detail_wv);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/heartrecovery/upload/store/index.html");
			}
		}));
		// The loaded address must also start with the server_url string resource.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)));
	}
}

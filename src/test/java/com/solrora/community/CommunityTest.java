/*
 * Robolectric tests of the community circle: the feed in DynaimcActivity, liking, replying and
 * deleting, guest redirects, and publishing posts with a gallery photo. count and post read rows
 * back from StandInServer.state(), and ArticlesTest uses count as well. The events recorder made
 * before each test lets openFeed and publishAndReload wait for CircleFoundModel loads, counted
 * past a baseline taken just before the action. The Media provider stands in the media store's
 * place so the image picker lists one real JPEG, and publishWithGalleryPhoto drives the picker and
 * hands its result to the compose screen.
 */
package com.solrora.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.activity.ImagePagerActivity;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CirclePublishActivity;
import com.solrora.activity.DynaimcActivity;
import com.solrora.activity.LoginActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.SettingActivity;
import com.solrora.activity.UnLoginActivity;
import com.solrora.mode.CircleFoundModel;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Community (jobs 43-47): the circle feed in DynaimcActivity, publishing, questions to doctors, my posts and questions.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Recorder of model events, made new for each test; counts from it are compared with a
	 * baseline taken just before an action.
	 */
	private Ui.Events events;

	@Before
	public void recordEvents() {
		events = new Ui.Events();
	}

	/** Opens the circle feed and waits for its first loads (the fragment asks twice as it opens). */
	DynaimcActivity openFeed() {
		// The baseline is taken before launch, so waiting for loads + 2 waits for this opening's
		// two loads, however many earlier screens caused.
		int loads = events.count(CircleFoundModel.class);
		DynaimcActivity feed = AppDriver.launch(DynaimcActivity.class);
		events.await(CircleFoundModel.class, loads + 2);
		return feed;
	}

	/** Publishes a text post from the feed's publish button, as a signed-in user does. */
	static void publish(DynaimcActivity feed, String text) {
		// Fills the compose screen's text and sends it through submit, with no photo and no wait
		// for the feed.
		feed.findViewById(R.id.publish_dynamic).performClick();
		CirclePublishActivity publish = AppDriver.launch(CirclePublishActivity.class, AppDriver.nextStarted(feed));
		((EditText) publish.findViewById(R.id.content_et)).setText(text);
		submit(publish);
	}

	/** Sends a compose screen and lets it show the server's answer until it closes. */
	static void submit(final android.app.Activity compose) {
		// After the click, each poll idles 300 ms and succeeds once the compose screen is
		// finishing. waitFor's result is dropped, so a screen that never closes does not fail the
		// test here.
		compose.findViewById(R.id.submit_btn).performClick();
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Ui.idleFor(300);
				return compose.isFinishing();
			}
		});
	}

	/** Publishes and waits for the feed's reload (it reloads itself when it lists posts; an empty one is pulled down). */
	void publishAndReload(DynaimcActivity feed, String text) {
		int loads = events.count(CircleFoundModel.class);
		ListView list = feedList(feed);
		// A count no larger than the headers plus footers means the feed has no post rows.
		boolean empty = list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount();
		publish(feed, text);
		if (empty) {
			((PullToRefreshListView) feed.findViewById(R.id.circle_found_lv)).setRefreshing();
		}
		// In either case one more CircleFoundModel load past the baseline is awaited.
		events.await(CircleFoundModel.class, loads + 1);
	}

	static JSONObject post(String text) {
		// Returns the first post row whose content equals text, or null when none does; tests use
		// null to prove a delete or a refused post.
		for (JSONObject row : StandInServer.state().rows("post")) {
			if (text.equals(row.getString("content"))) {
				return row;
			}
		}
		return null;
	}

	static int count(String table, String key, Object value) {
		int n = 0;
		for (JSONObject row : StandInServer.state().rows(table)) {
			// value goes through String.valueOf, so an id taken from another row, such as
			// post.get("id"), matches its text form in this table.
			if (String.valueOf(value).equals(row.getString(key))) {
				n++;
			}
		}
		return n;
	}

	static ListView feedList(DynaimcActivity feed) {
		return (ListView) ((PullToRefreshListView) feed.findViewById(R.id.circle_found_lv))
				.getRefreshableView();
	}

	/** Waits until the names under the post of the liking test read so ("" when none are shown). */
	private static boolean praiseShows(final ListView list, final String names) {
		return AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is looked up again on every poll, since the list may rebuild its views
				// between polls.
				TextView view = (TextView) Ui.row(list, "今天在小区走了三圈").findViewById(R.id.praise_tv);
				return names.equals(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
			}
		});
	}

	@Test
	public void likeUnlikeReplyDeleteReplyAndDeleteOwnPost() {
		AppDriver.signIn("13900043001", "walk4321");
		final DynaimcActivity feed = openFeed();
		publishAndReload(feed, "今天在小区走了三圈");
		final JSONObject post = post("今天在小区走了三圈");
		assertNotNull("the post reached the server", post);
		final ListView list = feedList(feed);
		View row = Ui.row(list, "今天在小区走了三圈");
		// ll_p toggles the like: the first click adds one zan row for the post id, and the second
		// click removes it.
		row.findViewById(R.id.ll_p).performClick();
		assertTrue("liked", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("zan", "infoid", post.get("id")) == 1;
			}
		}));
		assertTrue("my name is listed under the post", praiseShows(list, "13900043001"));

		Ui.row(list, "今天在小区走了三圈").findViewById(R.id.ll_p).performClick();
		assertTrue("unliked", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("zan", "infoid", post.get("id")) == 0;
			}
		}));
		assertTrue("and taken away", praiseShows(list, ""));

		row = Ui.row(list, "今天在小区走了三圈");
		// ll_c opens the reply dialog; ok sends the text, which then appears in the row as the
		// user's name, a colon and the text.
		row.findViewById(R.id.ll_c).performClick();
		Dialog edit = Ui.dialog();
		((EditText) edit.findViewById(R.id.dialog_content_tv)).setText("坚持就是胜利");
		edit.findViewById(R.id.ok_btn).performClick();
		assertTrue("replied", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("reply", "infoid", post.get("id")) == 1
						&& Ui.find(Ui.row(list, "今天在小区走了三圈"), "13900043001: 坚持就是胜利") != null;
			}
		}));
		// Clicking the user's own reply opens a dialog offering to delete it.
		Ui.find(Ui.row(list, "今天在小区走了三圈"), "13900043001: 坚持就是胜利").performClick();
		Ui.clickInDialog("删除");
		assertTrue("reply deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("reply", "infoid", post.get("id")) == 0
						&& Ui.find(Ui.row(list, "今天在小区走了三圈"), "13900043001: 坚持就是胜利") == null;
			}
		}));

		// iv_delete asks for confirmation; after ok, both the server row and the list row must be
		// gone.
		Ui.row(list, "今天在小区走了三圈").findViewById(R.id.iv_delete).performClick();
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue("post deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return post("今天在小区走了三圈") == null && Ui.find(list, "今天在小区走了三圈") == null;
			}
		}));
	}

	@Test
	public void aGuestIsSentToUnLoginAndAnEmptyReplyIsRefused() {
		AppDriver.signIn("13900043002", "walk4321");
		DynaimcActivity feed = openFeed();
		publishAndReload(feed, "雾霾天在家做呼吸操");
		ListView list = feedList(feed);
		Ui.row(list, "雾霾天在家做呼吸操").findViewById(R.id.ll_c).performClick();
		// ok with an empty reply is refused with a prompt.
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(AppDriver.shows(feed, "请填写回复内容"));

		SettingActivity settings = AppDriver.launch(SettingActivity.class);
		// Switching account from settings leaves the app without a user. The reopened feed then
		// sends a like tap to UnLoginActivity, whose login button starts LoginActivity.
		settings.findViewById(R.id.switch_account_tv).performClick();
		feed = openFeed();
		Ui.row(feedList(feed), "雾霾天在家做呼吸操").findViewById(R.id.ll_p).performClick();
		Intent next = AppDriver.nextStarted(feed);
		assertEquals(UnLoginActivity.class.getName(), next.getComponent().getClassName());
		UnLoginActivity unlogin = AppDriver.launch(UnLoginActivity.class, next);
		unlogin.findViewById(R.id.unlogin_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted(unlogin).getComponent().getClassName());
	}

	/** A photo in the device's media store, as the picker lists it. */
	public static class Media extends ContentProvider {
		/**
		 * Static so that query, called by the platform on the provider instance, reads the file
		 * the last install wrote.
		 */
		static File photo;

		/** Writes a small JPEG into the app's external cache and lists it as the one media-store image. */
		static File install() throws Exception {
			// nanoTime in the name gives each install a fresh file. The 64x48 RGB image is written
			// as a JPEG with ImageIO.
			photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "walk_" + System.nanoTime() + ".jpg");
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			// Registering under the media authority sends MediaStore image queries to this
			// provider; the permissions granted let the picker list the photo.
			Robolectric.setupContentProvider(Media.class, "media");
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			return photo;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri, projection, selection or order, gets one row: the
			// photo's path, its name and a DATE_ADDED of 1. install must run first, or photo is
			// null.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
			cursor.addRow(new Object[] {photo.getAbsolutePath(), photo.getName(), 1L});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void publishAPhotoPickedFromTheGalleryAndSeeItInTheFeed() throws Exception {
		AppDriver.signIn("13900044001", "walk4321");
		File photo = Media.install();
		DynaimcActivity feed = openFeed();
		// The baseline is taken before publishing, so it can tell below whether the feed reloaded
		// on its own.
		int loads = events.count(CircleFoundModel.class);
		CirclePublishActivity publish = publishWithGalleryPhoto(feed, "公园的荷花开了", photo);

		submit(publish);
		JSONObject post = post("公园的荷花开了");
		assertNotNull("posted", post);
		String image = post.getString("images");
		// The server stores the upload under upload/quanzi/, and StandInServer holds the file at
		// exactly that path.
		assertTrue(image, image.startsWith("upload/quanzi/"));
		assertNotNull("the photo was uploaded", StandInServer.state().file(image));

		// If submitting brought no load, the feed is pulled down so the new post is listed.
		if (loads == events.count(CircleFoundModel.class)) {
			((PullToRefreshListView) feed.findViewById(R.id.circle_found_lv)).setRefreshing();
		}
		View row = Ui.row(feedList(feed), "公园的荷花开了");
		ViewGroup pictures = (ViewGroup) row.findViewById(R.id.pic_list_gv);
		assertEquals(1, pictures.getChildCount());
		// Tapping the one picture starts ImagePagerActivity with the image's URL under
		// /heartrecovery/, and the pager shows 1/1.
		pictures.getChildAt(0).findViewById(R.id.pic_iv).performClick();
		Intent pager = AppDriver.nextStarted(feed);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getStringArrayExtra("images")[0].endsWith("/heartrecovery/" + image));
		assertTrue(AppDriver.texts(AppDriver.launch(ImagePagerActivity.class, pager)).contains("1/1"));
	}

	/** A photo picked and then gone from the device before sending (deleted, card removed) fails the upload; the post is not sent without it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedPhotoGoneBeforeSendingFailsTheUploadAndPostsNothing() throws Exception {
		AppDriver.signIn("13900044001", "walk4321");
		File photo = Media.install();
		DynaimcActivity feed = openFeed();
		final CirclePublishActivity publish = publishWithGalleryPhoto(feed, "照片丢了的帖子", photo);

		// The file is deleted after it was picked but before sending, so the upload finds nothing
		// to send.
		assertTrue(photo.delete());
		publish.findViewById(R.id.submit_btn).performClick();
		// Each poll idles 300 ms until the compose screen shows a text containing the failure
		// word.
		assertTrue("the failure is shown", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Ui.idleFor(300);
				return AppDriver.texts(publish).contains("失败");
			}
		}));
		// Another second of idling gives any late post time to arrive before checking that none
		// did; the compose screen must also still be open.
		Ui.idleFor(1000);
		assertNull("nothing posted without the photo", post("照片丢了的帖子"));
		assertFalse(publish.isFinishing());
	}

	/** Opens the publish screen from the feed, types the text and picks the installed gallery photo. */
	private static CirclePublishActivity publishWithGalleryPhoto(DynaimcActivity feed, String text, File photo) {
		feed.findViewById(R.id.publish_dynamic).performClick();
		CirclePublishActivity publish = AppDriver.launch(CirclePublishActivity.class, AppDriver.nextStarted(feed));
		((EditText) publish.findViewById(R.id.content_et)).setText(text);
		publish.findViewById(R.id.add_iv).performClick();
		Intent pick = AppDriver.nextStarted(publish);
		MultiImageSelectorActivity picker = AppDriver.launch(MultiImageSelectorActivity.class, pick);
		final GridView grid = (GridView) picker.findViewById(R.id.mis_grid);
		assertTrue("the gallery lists the photo after the camera cell", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two items: the picker's camera cell at position 0 and the photo at position 1.
				return grid.getAdapter().getCount() == 2;
			}
		}));
		// Clicks position 1, the photo; the header's right button then confirms the choice.
		grid.performItemClick(null, 1, 1);
		((HeaderView) picker.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		// The picker's result must list exactly the photo's path under select_result. That result
		// is then fed to the compose screen through receiveResult, with the picker's own code and
		// intent.
		assertEquals(Arrays.asList(photo.getAbsolutePath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
		shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return publish;
	}
}

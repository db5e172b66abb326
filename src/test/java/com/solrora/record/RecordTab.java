package com.solrora.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.solrora.AppDriver;
import com.solrora.activity.MainActivity;
import com.solrora.auth.UserSession;
import com.solrora.activity.fragment.RecordCOPDDiseaseFragment;
import com.solrora.standin.StandInServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;

/** The record tab (tab 2 of MainActivity) of a signed-in user, and its calendar, for the record-area tests. */
final class RecordTab {

	private RecordTab() {
	}

	/** Opens MainActivity on the record tab and lets its calendar build. */
	static MainActivity open() {
		MainActivity main = AppDriver.launch(MainActivity.class);
		MainActivity.tabBar.selectTab(2);
		// 300 ms on the main looper lets the calendar build after the tab switch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		layout(main);
		return main;
	}

	/**
	 * A fixed 480×800 pass gives list and grid children their bounds. Without it, getChildAt
	 * returns null and cell centres are 0.
	 */
	static void layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** Taps the calendar cell of the given day (a day of the month shown). */
	static void tapDay(Activity activity, Calendar day) {
		// Only the grid the flipper currently shows is searched, so the day must be in the month
		// displayed.
		GridView grid = (GridView) flipper(activity.getWindow().getDecorView()).getCurrentView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Cells without a Date tag are skipped. Days compare by their DAY text, so the time of
			// day is ignored.
			if (cell.getTag() instanceof Date && DAY.format((Date) cell.getTag()).equals(DAY.format(day.getTime()))) {
				float x = cell.getLeft() + cell.getWidth() / 2f;
				float y = cell.getTop() + cell.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				// A down and an up at the cell's centre form a tap that the grid turns into an
				// item click.
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				AppDriver.idle();
				return;
			}
		}
		// This is reached when the day is not in the shown month or the grid has not been laid
		// out.
		throw new AssertionError("no calendar cell for " + DAY.format(day.getTime()));
	}

	/**
	 * This is the yyyy-MM-dd form the screens pass as the date extra and the rows store, e.g.
	 * 2026-03-03.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** Taps the day this many days from today in the calendar (turning the month first when needed) and returns it. */
	static Calendar tapDayFromToday(MainActivity main, RecordCOPDDiseaseFragment record, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Months are counted as year*12+month, and signum allows one turn at most. For example,
		// today 2026-03-01 and days -1 give 2026-02-28: (2026*12+1)-(2026*12+2) = -1, so the
		// previous month is shown. A day two months away is not reached.
		int turn = Integer.signum(day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)
				- Calendar.getInstance().get(Calendar.YEAR) * 12 - Calendar.getInstance().get(Calendar.MONTH));
		if (turn < 0) {
			record.calendarFragment.showPreviousMonth();
		} else if (turn > 0) {
			record.calendarFragment.showNextMonth();
		}
		// the flip animation ends by rebuilding the grids around the month shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout(main);
		tapDay(main, day);
		return day;
	}

	/** Waits until the stand-in holds a row of the signed-in user in the table with the field's value, and returns it. */
	static JSONObject waitForRow(final String table, final String field, final String value) {
		final JSONObject[] found = new JSONObject[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<JSONObject> rows = StandInServer.state().rows(table);
				for (JSONObject row : rows) {
					// Filtering by usercode keeps other users' rows from matching. With several
					// matches, the last one listed is returned.
					if (value.equals(row.getString(field)) && UserSession.getUserId().equals(row.getString("usercode"))) {
						found[0] = row;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The signed-in user's rows of a table on the stand-in. */
	static List<JSONObject> ownRows(String table) {
		List<JSONObject> own = new java.util.ArrayList<JSONObject>();
		for (JSONObject row : StandInServer.state().rows(table)) {
			// The list is empty when the user has no rows in the table.
			if (UserSession.getUserId().equals(row.getString("usercode"))) {
				own.add(row);
			}
		}
		return own;
	}

	/** Lets time pass on the main looper until the activity is finishing (screens that close after a delay). */
	static boolean finished(final Activity activity) {
		return AppDriver.passTimeUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Hands the finished child screen's result back to the screen that started it with the given intent. */
	static void returnResult(Activity from, Intent started, Activity child) {
		// The child's result code and intent are read only after it has finished, so a result set
		// just before finishing is included. The return value is not checked here.
		finished(child);
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// This runs the work the parent's result handler posts.
		AppDriver.idle();
	}

	/** The texts of the dialog shown last. */
	static List<String> dialogTexts() {
		return AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The device's media store, which screens ask to forget a picture once it is uploaded. */
	public static class MediaStore extends android.content.ContentProvider {
		static void install() {
			// The provider is registered under the platform MediaStore authority, so
			// content-resolver calls for that authority reach these methods.
			org.robolectric.Robolectric.buildContentProvider(MediaStore.class).create(android.provider.MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			// Every method is a no-op: queries return null, and writes report 0 rows.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ViewFlipper flipper(View v) {
		// The search is depth-first, and isShown skips flippers of hidden tabs. It returns null
		// when no flipper is shown, and tapDay then throws a NullPointerException.
		if (v instanceof ViewFlipper && v.isShown()) {
			return (ViewFlipper) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewFlipper f = flipper(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}

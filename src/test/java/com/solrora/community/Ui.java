package com.solrora.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Small screen helpers shared by the community, article, message and settings tests. */
final class Ui {

	private Ui() {
	}

	/** Every event the app posts on the default EventBus, kept to wait for a screen's answers. */
	public static final class Events {
		/**
		 * Each instance records only the events posted after it was constructed.
		 */
		private final List<Object> seen = new ArrayList<Object>();

		Events() {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}

		/**
		 * Every event type arrives here; the methods are synchronized because posts may come from
		 * threads other than the test's.
		 */
		public synchronized void onEvent(Object event) {
			seen.add(event);
		}

		synchronized int count(Class<?> type) {
			int n = 0;
			for (Object event : seen) {
				n += type.isInstance(event) ? 1 : 0;
			}
			return n;
		}

		/** Waits until n events of the type have been posted in all. */
		boolean await(final Class<?> type, final int n) {
			return AppDriver.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Counts every matching event since construction, including those posted
					// before await was called.
					return count(type) >= n;
				}
			});
		}
	}

	/** Lets the main looper's clock run on (delayed finishes, message timeouts). */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The first view under root showing exactly this text, or null. */
	static TextView find(View root, String text) {
		// String.valueOf copes with a null text. Views that are not visible never match, and the
		// search is depth-first in child order.
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))
				&& root.getVisibility() == View.VISIBLE) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until a view of the list shows the text, and answers that list row. */
	static View row(final ListView list, final String text) {
		final View[] row = new View[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is measured and laid out on each poll so it builds child views for its
				// rows; without a layout it has none. Rows that fall below 4000 px are never
				// found.
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 4000);
				for (int i = 0; i < list.getChildCount(); i++) {
					if (find(list.getChildAt(i), text) != null) {
						row[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		// Null if the text never showed up before the wait ended.
		return row[0];
	}

	/** The dialog shown last, once one is showing. */
	static Dialog dialog() {
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The latest dialog may already be dismissed, so the wait lasts until one is
				// actually showing.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view showing this text in the last dialog. */
	static void clickInDialog(String text) {
		// Throws a NullPointerException when no visible view in the dialog shows the text.
		find(dialog().getWindow().getDecorView(), text).performClick();
		AppDriver.idle();
	}
}

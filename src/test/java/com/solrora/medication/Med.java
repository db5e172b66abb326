package com.solrora.medication;


import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.activity.MainActivity;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the medication tests share: following started screens, answering dialogs, waiting with time passing. */
final class Med {

	private Med() {
	}

	/** Opens the "me" tab of the main screen, taps the row and returns the screen it opens. */
	static <T extends Activity> T fromMeTab(int rowId, Class<T> screen) {
		// MainActivity.tabBar is static, so it points at the tab bar of the screen just launched.
		final MainActivity main = AppDriver.launch(MainActivity.class);
		// Tab 4 is the "me" tab.
		MainActivity.tabBar.selectTab(4);
		final int id = rowId;
		// The row appears only once the tab has loaded, so time is passed until the row is shown.
		if (!AppDriver.passTimeUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(id) != null && main.findViewById(id).isShown();
			}
		})) {
			throw new AssertionError("no such row on the me tab");
		}
		main.findViewById(rowId).performClick();
		return AppDriver.follow(main, screen);
	}

	/**
	 * Passes time until the text appears, then returns whether it did.
	 */
	static boolean shows(final Activity activity, final String text) {
		return AppDriver.passTimeUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.texts(activity).contains(text);
			}
		});
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the positive button of the latest (date/time picker) dialog. */
	static void confirm() {
		((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's callback run before the caller reads the result.
		AppDriver.idle();
	}

	/** The signed-in user's rows of a stand-in table. */
	static List<JSONObject> mine(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : StandInServer.state().rows(table)) {
			// Rows whose usercode is missing or belongs to another user are left out.
			if (UserSession.getUserId().equals(row.getString("usercode"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Sends a form to the stand-in server as the signed-in user (to set up data another job makes). */
	static void post(String path, String form) {
		// The user id is added to the form, so the form must not already carry one.
		AppDriver.post(path, form + "&userId=" + UserSession.getUserId());
	}
}

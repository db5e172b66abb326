package com.solrora.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.standin.StandInServer;



/** Small steps the account tests share: type into a field, press a view, wait for a text or a started screen. */
final class Screen {

	private Screen() {
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void press(Activity activity, int id) {
		pressView(activity, activity.findViewById(id));
	}

	/** Clicks the view; screens started before are forgotten, so AppDriver.follow() finds the one this click starts. */
	static void pressView(Activity activity, View view) {
		// Asking for the next started screen removes it. Emptying both queues means follow() sees
		// only what this click starts.
		while (shadowOf(activity).getNextStartedActivity() != null || shadowOf(activity).getNextStartedActivityForResult() != null) {
			AppDriver.idle();
		}
		view.performClick();
		// Idling runs the work the click posted before the caller checks the screen.
		AppDriver.idle();
	}

	/** Opens an editor from its row on the host, types the value and confirms; the editor reports back to the host. */
	static void edit(Activity host, int row, Class<? extends Activity> editor, int field, String value) {
		press(host, row);
		Activity screen = AppDriver.follow(host, editor);
		type(screen, field, value);
		// Every editor confirms with the same view id.
		press(screen, R.id.personal_confirm_bt);
	}

	/** The stand-in server's record of the user with this phone. */
	static JSONObject user(String phone) {
		// The first record with this phone is returned.
		for (JSONObject u : StandInServer.state().rows("user")) {
			if (phone.equals(u.getString("phone"))) {
				return u;
			}
		}
		throw new AssertionError("no user " + phone);
	}
}

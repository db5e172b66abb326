package com.solrora.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.EditBirthdayActivity;
import com.solrora.activity.EditRealnameActivity;
import com.solrora.activity.EditSexActivity;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the consultation and doctor tests share: screens started, taps, texts, payments, a consultation made earlier. */
final class ChatFlow {

	/** Doctors of the stand-in's seed: 王医生 takes paid consultations (30 yuan, 3 free messages), 李医生 does not. */
	static final String WANG = "20000000001";
	/**
	 * Only WANG's row in the doctor list keeps its consult button; the tests that tap rows 0 and 1
	 * of that list rely on WANG coming first.
	 */
	static final String LI = "20000000002";

	private ChatFlow() {
	}

	/** The app's text of a string resource. */
	static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** Lets time pass on the main looper (timers, delayed loads), a quarter of it in real time for the network to answer. */
	static void elapse(long millis) {
		// Each round advances the main looper 100 ms and sleeps 25 ms in real time. elapse(21000)
		// is 210 rounds: 21 s of looper time and about 5.25 s of sleeping. A value that is not a
		// multiple of 100 rounds up, so elapse(150) runs 200 ms.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// Turned into an unchecked failure so the test stops instead of going on with less
				// time elapsed than asked.
				throw new IllegalStateException(e);
			}
		}
		AppDriver.idle();
	}

	/** Waits until a screen of that type is started (other screens started meanwhile are passed over). */
	static Intent started(Class<? extends Activity> type) {
		// A one-element array, because the lambda may only capture effectively final locals; it
		// keeps the match across polls.
		final Intent[] found = new Intent[1];
		AppDriver.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			// Every started intent taken off the queue is consumed. Those of other types are gone
			// for a later started() call. The loop stops at the first match, so screens started
			// after it stay queued.
			while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Implicit intents have no component and never match.
				if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		// Reached when waitFor gives up without a match.
		if (found[0] == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		return found[0];
	}

	/** The screen of that type that was started, opened as Android opens it. */
	static <T extends Activity> T follow(Class<T> type) {
		// The intent that started() took off the queue is the one opened, so the screen gets the
		// app's extras.
		return open(type, started(type));
	}

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Opens the screen (created, started, resumed); closeAll() destroys it after the test. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume and makes it visible.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(screen);
		AppDriver.idle();
		return screen.get();
	}

	/** The app's main screen, as it opens for the signed-in user. */
	static com.solrora.activity.MainActivity main() {
		return open(com.solrora.activity.MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.solrora.activity.MainActivity.class));
	}

	/**
	 * Destroys the screens the test opened, as leaving them does: a chat left open in this process would go on
	 * answering the IM and event-bus traffic of the next test (every chat screen takes every consultation result).
	 */
	static void closeAll() {
		// Latest first, as a back stack unwinds.
		for (int i = opened.size() - 1; i >= 0; i--) {
			for (String step : new String[] {"pause", "stop", "destroy"}) {
				try {
					// invoke wraps whatever the step throws in an InvocationTargetException. It is
					// caught with the rest, so one failing step does not keep the others or the
					// other screens from running.
					ActivityController.class.getMethod(step).invoke(opened.get(i));
				} catch (ReflectiveOperationException | RuntimeException pastIt) {
					// already past that step, or the screen fails it: go on with the next
				}
			}
		}
		// Emptied even when steps failed, so the next test starts with no screens.
		opened.clear();
	}

	/** Forgets the screens started so far, then taps the view. */
	static void tap(View view) {
		// Drains the starts that came before the tap, so a started() after it sees only what this
		// tap started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			AppDriver.idle();
		}
		view.performClick();
		AppDriver.idle();
	}

	static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Taps the visible view showing exactly this text. */
	static void tap(Activity activity, String text) {
		// Only the activity's own window is searched, not dialogs or popups.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + AppDriver.texts(activity));
		}
		tap(view);
	}

	/** Presses OK on the dialog the app shows. */
	static void confirmDialog() {
		AppDriver.idle();
		// Expects a dialog with an ok_btn to have been shown; there is no waiting for one.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		AppDriver.idle();
	}

	/** Opens the chat's actions panel and taps the action with that title. */
	static void chatAction(Activity chat, int titleId) {
		// The actions button is tapped only while the panel is hidden, so a second action in the
		// same chat does not press it again.
		if (chat.findViewById(R.id.actionsLayout).getVisibility() != View.VISIBLE) {
			tap(chat, R.id.buttonMoreFuntionInText);
		}
		tap(chat, chat.getString(titleId));
	}

	/** Taps the item at the adapter position of a (pull-to-refresh) list or grid. */
	static void tapRow(Activity activity, int listId, int position) {
		View view = activity.findViewById(listId);
		// A pull-to-refresh wrapper holds the real list as its refreshable view.
		AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
		// Header rows take up ListView positions. With one header, position 0 is clicked as 1, and
		// the adapter called below counts the header too.
		int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		// The row view is newly built by the adapter, not the one on screen.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
		AppDriver.idle();
	}

	private static View find(View view, String text) {
		// Views that are invisible or gone, and everything under them, never match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must equal the given one; a substring does not match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order; the first match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows the text (a field, a row, a message or a dialog); fails with what it shows instead. */
	static void sees(Activity activity, String text) {
		if (!shows(activity, text)) {
			throw new AssertionError(activity.getClass().getSimpleName() + " does not show \"" + text + "\" but " + AppDriver.texts(activity));
		}
	}

	static boolean shows(Activity activity, String text) {
		return AppDriver.waitFor(() -> {
			// Each poll advances the main looper 50 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (AppDriver.texts(activity).contains(text)) {
				return true;
			}
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// A dialog is its own window and is not in the activity's texts. Only the latest
			// dialog is looked at, and only while it shows.
			return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
		});
	}

	/** The patient profile the consultation and QR gate asks for, filled in on PerfectUserInfoActivity. */
	static void fillPatientProfile(Activity perfect) {
		tap(perfect, R.id.realname_rl);
		Activity name = follow(EditRealnameActivity.class);
		((TextView) name.findViewById(R.id.edit_realname_et)).setText("赵建华");
		tap(name, R.id.personal_confirm_bt);
		tap(perfect, R.id.birthday_rl);
		Activity birthday = follow(EditBirthdayActivity.class);
		((TextView) birthday.findViewById(R.id.edit_birthday_tv)).setText("1952-03-08");
		tap(birthday, R.id.personal_confirm_bt);
		tap(perfect, R.id.sex_rl);
		tap(follow(EditSexActivity.class), R.id.edit_sexm_tv);
		// Submitted only after name, birthday and sex are all filled in.
		tap(perfect, R.id.submit_btn);
	}

	/**
	 * The Ping++ payment screen the payer opened answers; paid: the provider confirms the charge to the server (as its
	 * callback would) and the screen reports success. Otherwise the stand-in answers as it does by itself (cancel).
	 * Returns the charge id.
	 */
	static String payScreenAnswers(Activity payer, boolean paid) {
		Intent intent = started(PaymentActivity.class);
		String chargeId = JSON.parseObject(intent.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getString("id");
		if (paid) {
			// The charge is marked paid and the result chosen before the payment screen is built
			// below. The screen's result is read right after its setup.
			StandInServer.state().setPaid(chargeId);
			Pingpp.setTestResult("success");
		}
		// Built here rather than through open(), so closeAll() leaves it alone.
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		// Hands the payment screen's result to the payer, as Android would on its finishing.
		shadowOf(payer).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppDriver.idle();
		return chargeId;
	}

	/** A consultation with the doctor the signed-in patient submitted and paid earlier (e.g. on another phone); its id. */
	static String paidConsultation(String doctorId, String question) throws Exception {
		// Form-encoded, so an '&' or '=' in the question cannot split the body.
		question = java.net.URLEncoder.encode(question, "UTF-8");
		String user = "userId=" + UserSession.getUserId();
		String ask = AppDriver.post("onlineask/submitcontent.page", user + "&doctorid=" + doctorId + "&askcontent=" + question)
				.getJSONObject("data").getString("onlineaskid");
		// The price of 30 matches WANG's consultation fee in the seed.
		String charge = AppDriver.post("charge/createCharge.page", user + "&classid=" + ask + "&payment=alipay&chargePrice=30&servicecode=2")
				.getJSONObject("data").getJSONObject("charge").getString("id");
		// Paid directly on the server; no payment screen is involved.
		StandInServer.state().setPaid(charge);
		return ask;
	}

	/** The stored row of a resource with that id. */
	static JSONObject row(String table, String id) {
		for (JSONObject row : StandInServer.state().rows(table)) {
			// getString also gives the text of a numeric id.
			if (id.equals(row.getString("id"))) {
				return row;
			}
		}
		// Fails instead of returning null.
		throw new AssertionError("no " + table + " " + id);
	}
}

package com.solrora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.activity.LoginActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.fragment.KnowAskAnswerFragment;
import com.solrora.activity.fragment.MainFeeRecoveryFragment;
import com.solrora.activity.fragment.MainHomFragment_new1;
import com.solrora.activity.fragment.MainHomeFragment;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;
import com.solrora.util.PreferenceStore;
import com.solrora.util.PreferenceStoreV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric as a user would: starts the stand-in server, launches activities,
 * lets the main looper and the network run, follows started activities, reads and draws screens.
 */
public final class AppDriver {

	private AppDriver() {
	}

	private static android.app.Application cleared;

	/** Starts the stand-in server; the first call of each test also starts the app as a fresh install. */
	public static void startServer() {
		StandInServer.start();
		freshInstall();
	}

	/**
	 * On a test's first call, undoes what earlier tests left in this process: the fragments and services
	 * the app keeps in static fields (tied to earlier tests' screens and Application), the image loader's
	 * memory cache and the stored values (the preference stores are process-wide singletons).
	 */
	private static void freshInstall() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		if (cleared == app) {
			return;
		}
		cleared = app;
		Class<?>[] kept = {MainFeeRecoveryFragment.class, MainHomFragment_new1.class, MainHomeFragment.class, KnowAskAnswerFragment.class,
				com.solrora.remind.RemindManager.class, com.solrora.remind.RemindNotifier.class};
		try {
			for (Class<?> type : kept) {
				java.lang.reflect.Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			// the default EventBus: its subscribers are earlier tests' screens, and a delivery to the main
			// thread pending when a test ended leaves it waiting for a looper message that was dropped
			java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// the image loader keeps its memory cache, while the disk files behind it went with an earlier test's
		// cache folder (SportCompleteActivity uploads the cup image from the disk cache)
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		// the lung-function screens earlier tests opened from the record tab
		com.solrora.activity.LungFucationActivity.activityStack.clear();
		PreferenceStore v1 = PreferenceStore.getInstance(app);
		for (String key : new ArrayList<String>(v1.getAll().keySet())) {
			v1.remove(key);
		}
		PreferenceStoreV2 v2 = PreferenceStoreV2.getInstance(app);
		for (String key : new ArrayList<String>(v2.getAll().keySet())) {
			v2.remove(key);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		freshInstall();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and background work (network) run until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			}
			idle();
			return Boolean.TRUE.equals(condition.call());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Like waitFor, letting time pass on the main looper too (for screens that act after a delay). */
	public static boolean passTimeUntil(final Callable<Boolean> condition) {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				return condition.call();
			}
		});
	}

	/** Waits until the activity shows the text. */
	public static boolean shows(final Activity activity, final String text) {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity).contains(text);
			}
		});
	}

	/** Waits (letting time pass on the main looper) until the activity starts another one, and returns its intent. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The next screen the activity starts, opened as Android would open it; fails when it starts none or another. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " started " + (next == null ? "nothing" : next.getComponent())
					+ " instead of " + type.getSimpleName() + "; it shows " + texts(from));
		}
		return launch(type, next);
	}

	/** The texts shown on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts shown in the view and the views inside it (a dialog's window, say), in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A form POST to the stand-in's client API, as another client of the same server sends it; its answer. */
	public static JSONObject post(String path, String form) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(RuntimeEnvironment.getApplication()
					.getString(R.string.server_url) + "/heartrecovery/clientapi/" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A registered user signed in through the app: the account is saved on the stand-in as RegistRequest
	 * sends it (register/save; a phone already registered is kept), then LoginActivity's form is filled and
	 * sent (salt, then login) until MainActivity is started and the user is stored.
	 */
	public static void signIn(String phone, String password) {
		startServer();
		try {
			post("register/save.page", "nickname=" + phone + "&phone=" + phone + "&invitationcode=&password="
					+ java.net.URLEncoder.encode(password, "UTF-8"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		idle();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.login_name_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(password);
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before this login are not the one it starts
		}
		login.findViewById(R.id.login_btn).performClick();
		Intent main = nextStarted(login);
		if (main == null || !MainActivity.class.getName().equals(main.getComponent().getClassName())
				|| UserSession.getUserId().isEmpty()) {
			throw new AssertionError("login of " + phone + " failed: " + texts(login));
		}
		screen.pause().stop().destroy(); // its form would otherwise answer later salt results
		idle();
	}

	/** Draws the activity's window at 480x800 into a PNG file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream stream = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} finally {
			stream.close();
		}
		return file;
	}
}

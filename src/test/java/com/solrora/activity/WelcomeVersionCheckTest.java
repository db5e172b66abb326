package com.solrora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The version check on the splash screen: needupdate "1" offers an update, "2" forces one.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVersionCheckTest {

	/**
	 * Set by dialogAfterVersionCheck and read by the tests to see what the splash starts next.
	 */
	private WelcomeActivity welcome;

	@Before
	public void startServer() {
		AppDriver.startServer();
	}

	@After
	public void resetVersion() {
		StandInServer.state().setVersion("0", "");
	}

	private Dialog dialogAfterVersionCheck(String needupdate) {
		StandInServer.state().setVersion(needupdate, "upload/app/feedoctor.apk");
		welcome = AppDriver.launch(WelcomeActivity.class);
		// The wait's result is ignored; if no dialog ever appears, the helper returns null and the
		// assertNotNull in the calling test fails.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void optionalUpdateCanBeDeclined() {
		Dialog dialog = dialogAfterVersionCheck("1");
		assertNotNull("update dialog shown", dialog);
		assertNotNull(dialog.findViewById(R.id.ok_btn));
		// Declining the optional update lets the splash continue to the login chooser.
		dialog.findViewById(R.id.cancel_btn).performClick();
		Intent next = AppDriver.nextStarted(welcome);
		assertEquals(ChooseLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void forcedUpdateOffersNoWayOn() {
		Dialog dialog = dialogAfterVersionCheck("2");
		assertNotNull("forced update dialog shown", dialog);
		assertNotNull(dialog.findViewById(R.id.confirm_btn));
		// A forced update dialog has a confirm button but no cancel button.
		assertNull(dialog.findViewById(R.id.cancel_btn));
		// Four seconds of main-looper time pass with the dialog open, yet nothing is started.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertNull("the splash does not move on by itself", org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void backOnTheSplashOpensTheNextScreenOnce() {
		// back while the splash shows and the version check has not answered yet; the splash closes
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
		// Back is pressed and the activity is destroyed before the version check answers, so only
		// the pending work can start the next screen.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		Intent next = org.robolectric.Shadows.shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ChooseLoginActivity.class.getName(), next.getComponent().getClassName());
		// After the first intent is taken, there must be no second one.
		assertNull("the next screen opens once", org.robolectric.Shadows.shadowOf(splash.get()).getNextStartedActivity());
	}
}

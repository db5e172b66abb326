package com.solrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.solrora.activity.ChooseLoginActivity;
import com.solrora.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: the stand-in server on this machine, then the launcher activity as Android starts it.
 * Prints the screen the app reached and its texts, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startReachesChooseLoginWithoutStoredUser() throws Exception {
		// startServer runs first, so freshInstall clears any stored user before WelcomeActivity
		// checks for one.
		AppDriver.startServer();
		WelcomeActivity welcome = AppDriver.launch(WelcomeActivity.class);
		// nextStarted lets looper time pass, so the splash screen's delayed start comes due.
		Intent next = AppDriver.nextStarted(welcome);
		assertNotNull("the splash screen moved on", next);
		assertEquals(ChooseLoginActivity.class.getName(), next.getComponent().getClassName());

		// Launching with the started intent gives the screen the extras WelcomeActivity sent.
		ChooseLoginActivity screen = AppDriver.launch(ChooseLoginActivity.class, next);
		// Under the NATIVE graphics mode the drawing produces real pixels in the PNG.
		File png = AppDriver.screenshot(screen, "start");
		System.out.println("Reached: " + screen.getClass().getName());
		System.out.println("Texts: " + AppDriver.texts(screen));
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}

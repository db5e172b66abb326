package com.solrora.tmpacct;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreAcctTest {

	@Test
	public void tabs() throws Exception {
		ShadowLog.stream = System.out; System.setProperty("acctlog", "1");
		AppDriver.signIn("13800000002", "secret1");
		final MainActivity main = AppDriver.launch(MainActivity.class);
		int[] tabs = {R.id.tabBar_btn1, R.id.tabBar_btn2, R.id.tabBar_btn3, R.id.tabBar_btn4, R.id.tabBar_btn5};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			final long end = System.currentTimeMillis() + 3000;
			AppDriver.waitFor(new Callable<Boolean>() {
				public Boolean call() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); return System.currentTimeMillis() > end; }
			});
			System.out.println("TAB" + i + ": " + AppDriver.texts(main));
			AppDriver.screenshot(main, "acct-tab" + i);
		}
	}
}

package com.solrora.tmpacct;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.activity.fragment.MainFeeRecoveryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpTabTest {
	@Test
	public void a() {
		AppDriver.signIn("13800000999", "secret31");
		AppDriver.launch(MainActivity.class);
		AppDriver.launch(com.solrora.activity.SettingActivity.class).findViewById(R.id.switch_account_tv).performClick();
		AppDriver.idle();
		System.out.println("A added=" + MainFeeRecoveryFragment.getInstance().isAdded());
	}
	@Test
	public void b() {
		AppDriver.signIn("13800000998", "secret31");
		System.out.println("B added=" + MainFeeRecoveryFragment.getInstance().isAdded() + " " + MainFeeRecoveryFragment.getInstance().getActivity());
	}
}

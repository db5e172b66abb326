package com.solrora.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.*;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreChatTest {

	static void pause(long ms) {
		final long end = System.currentTimeMillis() + ms;
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); return System.currentTimeMillis() > end; }
		});
	}

	static Intent started(final Class<?> type) {
		final Intent[] found = new Intent[1];
		AppDriver.waitFor(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Intent i;
			while (found[0] == null && (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("STARTED " + i.getComponent() + " " + i.getExtras());
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent i = started(type);
		if (i == null) throw new AssertionError("not started: " + type);
		return AppDriver.launch(type, i);
	}

	static void show(Activity a, String name) throws Exception {
		pause(1500);
		System.out.println("SCREEN " + name + ": " + AppDriver.texts(a));
		AppDriver.screenshot(a, "chat-" + name);
	}

	@Test
	public void consultPaid() throws Exception {
		ShadowLog.stream = System.out;
		AppDriver.signIn("13800000032", "secret1");
		UserSession.setRealName("张三"); UserSession.setSex("男"); UserSession.setBirthday("1950-01-01");
		final MainActivity main = AppDriver.launch(MainActivity.class);
		main.findViewById(R.id.tabBar_btn2).performClick();
		AppDriver.idle();
		main.findViewById(R.id.rl_search_doctor).performClick();
		FindDoctorActivity find = follow(main, FindDoctorActivity.class);
		show(find, "find");
		ListView lv = ((PullToRefreshListView) find.findViewById(R.id.lv_doctors)).getRefreshableView();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		DoctorEvaluateActivity eval = follow(find, DoctorEvaluateActivity.class);
		show(eval, "evaluate");
		eval.findViewById(R.id.btn_confirmPay).performClick();
		CreatOnlineConsultActivity create = follow(eval, CreatOnlineConsultActivity.class);
		show(create, "create");
		((EditText) create.findViewById(R.id.et_content)).setText("最近一周咳嗽加重，夜里气短，需要调整吸入药吗？请医生指导。");
		create.findViewById(R.id.btn_pay).performClick();
		OnlineAskPayActivity pay = follow(create, OnlineAskPayActivity.class);
		show(pay, "pay");
		pay.findViewById(R.id.btn_confirmPay).performClick();
		Intent payIntent = started(PaymentActivity.class);
		System.out.println("PAYINTENT " + payIntent.getExtras());
		String charge = payIntent.getStringExtra(PaymentActivity.EXTRA_CHARGE);
		String chargeId = com.alibaba.fastjson.JSON.parseObject(charge).getString("id");
		StandInServer.state().setPaid(chargeId);
		Pingpp.setTestResult("success");
		PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		shadowOf(pay).receiveResult(payIntent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		OnlineConsultChatActivity chat = follow(pay, OnlineConsultChatActivity.class);
		show(chat, "chat");
	}
}

package com.solrora.record;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.fragment.RecordCOPDDiseaseFragment;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		AppDriver.signIn("13900000012", "pass1234");
		MainActivity main = AppDriver.launch(MainActivity.class);
		MainActivity.tabBar.selectTab(2);
		AppDriver.idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ViewFlipper flipper = findFlipper(decor);
		System.out.println("FLIPPER " + flipper + " " + (flipper == null ? "" : flipper.getCurrentView() + " " + flipper.getCurrentView().getWidth() + "x" + flipper.getCurrentView().getHeight()));
		GridView grid = (GridView) flipper.getCurrentView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			System.out.println("CELL " + c.getId() + " " + c.getTag() + " " + c.getLeft() + "," + c.getTop());
		}
		AppDriver.screenshot(main, "rec-tab");
		System.out.println("TEXTS " + AppDriver.texts(main));
	}

	static ViewFlipper findFlipper(View v) {
		if (v instanceof ViewFlipper && v.isShown()) return (ViewFlipper) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewFlipper f = findFlipper(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}
}

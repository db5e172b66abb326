package com.solrora.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CirclePublishActivity;
import com.solrora.activity.DynaimcActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExploreCommTest {
	public static class Media extends ContentProvider {
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
			c.addRow(new Object[] {path, new File(path).getName(), 1L});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void publish() throws Exception {
		AppDriver.signIn("13800000044", "pw123456");
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "walk.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		Media.path = f.getAbsolutePath();
		Robolectric.setupContentProvider(Media.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		DynaimcActivity dyn = AppDriver.launch(DynaimcActivity.class);
		dyn.findViewById(R.id.publish_dynamic).performClick();
		Intent i = AppDriver.nextStarted(dyn);
		System.out.println("STARTED " + i);
		final CirclePublishActivity pub = AppDriver.launch(CirclePublishActivity.class, i);
		((EditText) pub.findViewById(R.id.content_et)).setText("今天走了两千步");
		pub.findViewById(R.id.add_iv).performClick();
		Intent pick = AppDriver.nextStarted(pub);
		System.out.println("PICK " + pick);
		final MultiImageSelectorActivity sel = AppDriver.launch(MultiImageSelectorActivity.class, pick);
		final GridView grid = (GridView) sel.findViewById(R.id.mis_grid);
		AppDriver.waitFor(new Callable<Boolean>() { public Boolean call() { return grid.getAdapter().getCount() > 1; } });
		System.out.println("GRID " + grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		((HeaderView) sel.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		System.out.println("SEL finishing " + sel.isFinishing() + " " + shadowOf(sel).getResultCode());
		shadowOf(pub).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		AppDriver.idle();
		android.view.ViewGroup fl = (android.view.ViewGroup) pub.findViewById(R.id.add_images_ll);
		System.out.println("X: grid children " + fl.getChildCount() + " w=" + fl.getMeasuredWidth());
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() { public void uncaughtException(Thread t, Throwable e) { System.out.println("X: UNCAUGHT " + e); for (StackTraceElement el : e.getStackTrace()) System.out.println("X:   " + el); } });
		pub.findViewById(R.id.submit_btn).performClick();
		AppDriver.idle();
		System.out.println("X: toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		AppDriver.waitFor(new Callable<Boolean>() { public Boolean call() { return pub.isFinishing(); } });
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StringBuilder sb = new StringBuilder("X: THREAD " + e.getKey().getName());
			for (StackTraceElement el : e.getValue()) sb.append(" | ").append(el);
			if (sb.indexOf("solrora") >= 0 || sb.indexOf("Thread-") >= 0) System.out.println(sb);
		}
		System.out.println("PUB finishing " + pub.isFinishing() + " " + AppDriver.texts(pub));
		System.out.println("ROWS " + StandInServer.state().rows("post"));
		DynaimcActivity dyn2 = AppDriver.launch(DynaimcActivity.class);
		AppDriver.waitFor(new Callable<Boolean>() { public Boolean call() { return false; } });
		System.out.println("DYN2 " + AppDriver.texts(dyn2));
		AppDriver.screenshot(dyn2, "x-dyn2");
	}
}

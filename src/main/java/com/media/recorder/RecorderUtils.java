package com.media.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Handler;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 录像工具：时长格式化、目录创建、预览尺寸和确认对话框
 */
public class RecorderUtils {

	/**
	 * Milliseconds as mm:ss, e.g. 65000 gives "01:05".
	 */
	public static String formatDuration(long millis) {
		// Integer division drops the sub-second part, so 65999 ms still gives 01:05.
		long totalSeconds = millis / 1000;
		// Minutes are not wrapped into hours, so 3600000 gives 60:00.
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		// A fixed locale keeps ASCII digits whatever the device language.
		return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}

	/**
	 * Creates the folder and any missing parents.
	 */
	public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	/**
	 * The preview sizes the camera supports (Camera.Size elements), or null if it reports none.
	 */
	@SuppressWarnings("deprecation")
	public static List<Camera.Size> getPreviewSizes(Camera camera) {
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/**
	 * Confirm dialog. The OK button sends message what 1 to the handler; with two buttons the
	 * cancel button sends what 0.
	 */
	public static void showConfirmDialog(Activity activity, String title, String message,
			int buttonCount, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// What 1 means confirmed, and the dialog is dismissed before the handler sees the
				// message.
				handler.sendEmptyMessage(1);
			}
		});
		// A buttonCount of 1 or less shows OK only, so only what 1 can arrive. Closing with back
		// sends no message at all.
		if (buttonCount > 1) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					handler.sendEmptyMessage(0);
				}
			});
		}
		builder.show();
	}

	/**
	 * Orders preview sizes from small to large by width, then height.
	 */
	@SuppressWarnings("deprecation")
	public static class SizeComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// Width decides first, so 640x480 and 640x720 both sort before 800x600. Returning -1
			// or 1 is consistent with equality on both sides.
			if (lhs.width != rhs.width) {
				return lhs.width < rhs.width ? -1 : 1;
			}
			if (lhs.height != rhs.height) {
				return lhs.height < rhs.height ? -1 : 1;
			}
			return 0;
		}
	}
}

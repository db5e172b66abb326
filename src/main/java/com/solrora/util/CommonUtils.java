package com.solrora.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类: server URLs, keyboard, digests, dates and the nested string, density, app-info and
 * file helpers.
 */
public class CommonUtils {

	/** Day format used for dates sent to the server and for date keys (yyyy-MM-dd). */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** Date and time format (yyyy-MM-dd HH:mm:ss). */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Turns a path relative to the server (an uploaded image, a page, a file) into a full URL:
	 * server_url + "/heartrecovery/" + path. Null, empty and already absolute values are returned
	 * unchanged.
	 */
	public static String toAbsoluteUrl(String path) {
		if (StringUtils.isEmpty(path) || StringUtils.isUrl(path)) {
			return path;
		}
		String name = path;
		// Every leading slash is dropped, so "//img/a.png" becomes "img/a.png" with no double
		// slash after "/heartrecovery/".
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		Context context = FeeDoctorApplication.getAppContext();
		return context.getString(R.string.server_url) + "/heartrecovery/" + name;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token still lets the keyboard be
			// hidden.
			view = activity.getWindow().peekDecorView();
		}
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘 for the focused view, or forced when nothing has focus.
	 */
	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without a focused view, showSoftInput has no target, so the keyboard is toggled
			// instead.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * MD5 digest of the UTF-8 bytes as 32 lower-case hex digits (passwords, tokens, signs).
	 */
	public static String hash(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking turns the signed byte into 0..255; a byte of -1 becomes 255, printed
				// "ff".
				int v = b & 0xff;
				// Single-digit values get a leading zero, e.g. 0x0a as "0a", so the result is
				// always 32 characters.
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches only rethrow.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Weekday label ("周一" ...) of a yyyy-MM-dd (or yyyy/MM/dd) date, or "" when it can't be parsed.
	 */
	public static String getWeekday(String date) {
		if (StringUtils.isBlank(date)) {
			return "";
		}
		Date d = null;
		try {
			// SimpleDateFormat is not thread-safe, so every use of the shared instances locks on
			// it.
			synchronized (dateFormat) {
				// Slashes become dashes so yyyy/MM/dd parses too; parse(String) ignores text after
				// the date.
				d = dateFormat.parse(date.trim().replace('/', '-'));
			}
		} catch (ParseException e) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKDAYS, which starts
		// at 周日.
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Today in dateFormat.
	 */
	public static String getCurrentDate() {
		synchronized (dateFormat) {
			return dateFormat.format(new Date());
		}
	}

	/**
	 * Shows a yyyy-MM-dd HH:mm:ss time relative to now: "刚刚", "N分钟前", "N小时前" within a day,
	 * otherwise formatted with pattern (null: yyyy-MM-dd HH:mm). Unparsable values are returned as
	 * they are.
	 */
	public static String formatDateTime(String time, String pattern) {
		if (StringUtils.isBlank(time)) {
			return time;
		}
		Date date;
		try {
			synchronized (dateTimeFormat) {
				date = dateTimeFormat.parse(time.trim());
			}
		} catch (ParseException e) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// Times in the future skip the relative labels and are formatted with the pattern.
		if (diff >= 0) {
			long minutes = diff / (60 * 1000);
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				// Integer division: 150 minutes ago shows "2小时前".
				return (minutes / 60) + "小时前";
			}
		}
		// A new formatter each call, because the pattern varies; no lock is needed.
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.CHINA).format(date);
	}

	/**
	 * Two decimal places, e.g. 2.5 gives "2.50".
	 */
	public static String formatDecimal(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * Plays a local audio file on the given player, replacing whatever it played before.
	 */
	public static void playAudio(MediaPlayer mediaPlayer, String path, boolean looping) {
		try {
			// reset first lets setDataSource be called whatever state the player was left in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setLooping(looping);
			// prepare blocks until the file is ready to start.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mainland mobile number: 11 digits starting with 13-19.
	 */
	public static boolean isValidPhone(String phone) {
		// The input is trimmed, so surrounding spaces still match.
		return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * Parses an int, giving 0 for empty or malformed text.
	 */
	public static int toInt(String str) {
		if (StringUtils.isBlank(str)) {
			return 0;
		}
		try {
			// Numbers outside the int range also throw here and give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * File name of a URL or path: the part after the last '/', without a query string.
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		// With no '/' the whole string is the name; a trailing '/' gives "".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Shows the image in grey scale.
	 */
	public static void applyGrayFilter(ImageView imageView) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * 字符串工具
	 */
	public static class StringUtils {

		/** null or "". */
		public static boolean isEmpty(String str) {
			return str == null || str.length() == 0;
		}

		public static boolean isNotEmpty(String str) {
			return !isEmpty(str);
		}

		/** null, "" or only whitespace. */
		public static boolean isBlank(String str) {
			return str == null || str.trim().length() == 0;
		}

		/** Only the digits 0-9, at least one. */
		public static boolean isNumeric(String str) {
			if (isEmpty(str)) {
				return false;
			}
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c < '0' || c > '9') {
					return false;
				}
			}
			return true;
		}

		/** Starts with http:// or https://. */
		public static boolean isUrl(String str) {
			if (str == null) {
				return false;
			}
			String s = str.trim().toLowerCase(Locale.US);
			// Lower-casing with Locale.US makes the check ignore case, whatever the device locale.
			return s.startsWith("http://") || s.startsWith("https://");
		}

		/** A string resource, read through the application context. */
		public static String getString(int resId) {
			return FeeDoctorApplication.getAppContext().getString(resId);
		}

		/**
		 * Converts half-width characters to full-width (space to U+3000, '!'..'~' to U+FF01..U+FF5E)
		 * so mixed Chinese and Latin text wraps evenly in a TextView.
		 */
		public static String formatText(String input) {
			if (input == null) {
				return null;
			}
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ') {
					c[i] = '\u3000';
				} else if (c[i] > 32 && c[i] < 127) {
					// 65248 (0xFEE0) is the distance from '!' (33) to '！' (65281); 'A' (65)
					// becomes 'Ａ' (65313).
					c[i] = (char) (c[i] + 65248);
				}
			}
			return new String(c);
		}
	}

	/**
	 * 屏幕密度工具
	 */
	public static class DensityUtil {

		/** dp to pixels, rounded. */
		public static int dpToPx(Context context, float dp) {
			float density = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 rounds positive values: 3 dp at density 1.5 is 4.5, giving 5.
			return (int) (dp * density + 0.5f);
		}

		/** {densityDpi, screen width px, screen height px}. */
		public static int[] getScreenSize(Context context) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return new int[]{dm.densityDpi, dm.widthPixels, dm.heightPixels};
		}
	}

	/**
	 * 应用信息工具
	 */
	public static class AppInfoUtil {

		/** versionName of the installed app, or "" if it can't be read. */
		public static String getAppVersion(Context context) {
			try {
				String name = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				return name == null ? "" : name;
			} catch (PackageManager.NameNotFoundException e) {
				return "";
			}
		}

		/** Whether one of this app's processes is in the foreground. */
		public static boolean isAppOnForeground(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes == null) {
				return false;
			}
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.processName.startsWith(packageName)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 临时文件清理
	 */
	public static class FileCleaner {

		/** Deletes each file of the list (null entries are skipped). */
		public static void deleteFiles(List<File> files) {
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
	}
}

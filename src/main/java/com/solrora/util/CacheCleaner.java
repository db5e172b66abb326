/*
 * Deletes an app's stored data and measures and formats directory sizes. Each clear method
 * resolves one storage location and passes it to deleteFilesIn, which removes only that
 * directory's direct entries; clearAll runs them in sequence and then clears any extra paths.
 * deleteRecursively instead walks a tree depth-first, and getFormattedSize chains calculateSize
 * into formatSize.
 */
package com.solrora.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * @Description:应用程序缓存清理类
 */
public class CacheCleaner {

	/***
	 * 用于清除app缓存
	 * 
	 * @param context
	 */
	public static void clearAppCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/**
	 * 清除app所有数据库
	 * 
	 * @param context
	 */
	public static void clearDatabases(Context context) {
		// The databases path is built from the package name under /data/data rather than taken
		// from the Context.
		String dbDir = "/data/data/" + context.getPackageName() + "/databases";
		File f = new File(dbDir);
		deleteFilesIn(f);
	}

	/**
	 * 清除app下的shared_prefs
	 * 
	 * @param context
	 */
	public static void clearSharedPrefs(Context context) {
		String sharePrefDir = "/data/data/" + context.getPackageName()
				+ "/shared_prefs";
		File f = new File(sharePrefDir);
		deleteFilesIn(f);
	}

	/**
	 * 清除特定的数据库
	 * 
	 * @param context
	 */
	public static void clearDatabase(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * 清除app下的files下保存的文件
	 * 
	 * @param context
	 */
	public static void clearFiles(Context context) {
		deleteFilesIn(context.getFilesDir());
	}

	/**
	 * 清除sd卡应用的缓存
	 * 
	 * @param context
	 */
	public static void clearExternalCache(Context context) {
		// The external cache is cleared only when storage reports MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesIn(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除特定的目录
	 * 
	 * @param dir
	 */
	public static void clearDirectory(String dir) {
		File f = new File(dir);
		deleteFilesIn(f);
	}

	/**
	 * 清除所有的数据
	 * 
	 * @param context
	 */
	public static void clearAll(Context context, String... directories) {
		clearAppCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFiles(context);

		// A caller may pass null explicitly for the varargs array; with no extra arguments the
		// array is empty.
		if (directories != null) {
			for (String directory : directories) {
				clearDirectory(directory);
			}
		}
	}

	/**
	 * 删除指定目录下的所有文件
	 * 
	 * @param directory
	 */
	private static void deleteFilesIn(File directory) {
		// Only direct children are deleted; a subdirectory is removed only if it is already empty,
		// as File.delete fails on a non-empty directory, and failed deletes are ignored.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}


	/**
	 * 计算目录大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long calculateSize(File f) throws Exception {
		long size = 0;
		try {
			// If listFiles returns null, as for a plain file, the exception is caught and the sum
			// so far is returned, so a file argument yields 0.
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + calculateSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 清空特定的目录或文件
	 * 
	 * @param bSelectDirectory
	 */
	public static void deleteRecursively(String directoryName,
			boolean bSelectDirectory) {
		if (TextUtils.isEmpty(directoryName))
			return;
		try {
			File current = new File(directoryName);
			if (current.isDirectory()) {
				File[] entries = current.listFiles();
				for (int i = 0; i < entries.length; i++) {

					// Children go first, always with the flag set, so subdirectories are emptied
					// before their own removal is tried.
					deleteRecursively(entries[i].getAbsolutePath(), true);
				}
			}

			// The starting path itself is removed only when bSelectDirectory is true, and a
			// directory only once it has no entries left.
			if (bSelectDirectory) {
				if (!current.isDirectory()) {
					current.delete();
				} else {
					File[] files = current.listFiles();
					if (files.length == 0) {
						current.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 格式化文件大小
	 * size文件长度（字节）
	 */
	public static String formatSize(double size) {
		double kiloByte = size / 1024;
		String formatString = "";
		// Each tier divides by 1024; e.g. 500 gives "500.0B" from the double concatenation, and
		// 1536 gives 1.5 KB, printed as "1.50KB" after HALF_UP rounding to two places.
		if (kiloByte < 1.00) {
			formatString = size + "B";
		} else {
			double megaByte=kiloByte / 1024;
			if(megaByte<1.00){
				BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
				formatString=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			}else {
				double gigaByte=megaByte  / 1024;
				if(gigaByte<1.00){
					BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
					formatString=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
				}else{
					double teraByte=gigaByte  / 1024;
					if(teraByte<1.00){
						BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
						formatString=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
					}else{
						BigDecimal bigDecimal = new BigDecimal(teraByte);
						formatString=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
					}
				}
			}

		}
		return formatString;
	}


	/**
	 * 字符串转换
	 * @param f
	 * @return String
	 * @throws Exception
	 */
	public static String getFormattedSize(File f) throws Exception {
		long size = calculateSize(f);
		return formatSize(size);
	}
}

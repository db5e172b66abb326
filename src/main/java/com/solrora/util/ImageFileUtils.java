package com.solrora.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.solrora.FeeDoctorApplication;

import java.io.File;

/**
 * Writes bitmaps to image files in the app's cache.
 */
public class ImageFileUtils {

	/**
	 * Saves the bitmap as a JPEG (compressed by ImageCompressor.saveBitmapToFile) in the external
	 * cache dir, or the internal one when there is none. Returns the file, or null if it could not
	 * be written.
	 */
	public static File saveBitmapToFile(Bitmap bitmap) {
		Context context = FeeDoctorApplication.getAppContext();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// Names come from the millisecond clock, so two saves in the same millisecond share a
		// file.
		File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		ImageCompressor.saveBitmapToFile(bitmap, file);
		// Null when the compressor wrote nothing or left an empty file.
		return file.exists() && file.length() > 0 ? file : null;
	}
}

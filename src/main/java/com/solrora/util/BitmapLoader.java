package com.solrora.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Loads a preview frame of a local video.
 */
public class BitmapLoader {

	/**
	 * The frame at the start of the video, or null if the file can't be read.
	 */
	public static Bitmap loadBitmap(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Released in finally whether or not reading failed; release errors are only
				// logged, so the frame is still returned.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

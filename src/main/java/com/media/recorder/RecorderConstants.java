package com.media.recorder;

import android.os.Environment;

/**
 * 录像相关常量
 */
public class RecorderConstants {

	/** Folder recorded clips are written to, with a trailing '/' (VideoRecorder appends the file name). */
	public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/HeartRecovery/recorder/";
}

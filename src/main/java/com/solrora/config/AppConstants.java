package com.solrora.config;

import android.os.Environment;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;

/**
 * 应用常量
 */
public class AppConstants {

	/** Downloaded sport videos (the folder VideoAudioDownloader writes to), with a trailing '/'. */
	public static final String videoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/HeartRecovery/video/";

	/** Downloaded sport audio (the folder VideoAudioDownloader writes to), with a trailing '/'. */
	public static final String audioDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/HeartRecovery/audio/";

	/** Link shared to recommend the app: the app's page on its server. */
	public static final String appStoreUrl = FeeDoctorApplication.getAppContext().getString(R.string.server_url)
			+ "/heartrecovery/";
}

package com.solrora.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * Whether the context given to the constructor has a connected network.
	 */
	public boolean isConnected() {
		// Checks the context passed to the constructor.
		return isConnected(context);
	}

	/**
	 * Whether any network is connected (or connecting).
	 */
	public static boolean isConnected(Context context) {
		// No connectivity service means no network.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return info != null && info.isConnectedOrConnecting();
	}
}

/*
 * Only stores the Context passed to its constructor.
 */
package com.solrora.util;

import android.content.Context;

/**
 * 监听锁屏：为播放视频的界面保存其 Context
 */
public class ScreenListener {

	private Context context;

	public ScreenListener(Context context) {
		this.context = context;
	}
}

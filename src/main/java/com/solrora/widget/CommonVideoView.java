package com.solrora.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * A video player box: a VideoView with the standard media controls. Half-screen it is as wide as
 * the screen and as high as the video's aspect ratio needs (16:9 until the video size is known);
 * full-screen it fills the screen.
 */
public class CommonVideoView extends FrameLayout {

	private VideoView videoView;
	private float videoW;
	private float videoH;

	public CommonVideoView(Context context) {
		super(context);
		init(context);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		videoView = new VideoView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(videoView, lp);
		MediaController controller = new MediaController(context);
		// The controls are anchored to this box rather than the whole window, so they appear over
		// the player.
		controller.setAnchorView(this);
		videoView.setMediaController(controller);
	}

	public VideoView getVideoView() {
		return videoView;
	}

	/** The video's own width in pixels, 0 when unknown. */
	public void setVideoW(float videoW) {
		this.videoW = videoW;
	}

	/** The video's own height in pixels, 0 when unknown. */
	public void setVideoH(float videoH) {
		this.videoH = videoH;
	}

	/**
	 * Plays a network URL or a local file path from the start.
	 */
	public void playVideo(String path) {
		// A null path is ignored, and whatever is already loaded keeps playing.
		if (path == null) {
			return;
		}
		// Only http and https count as network URLs. Any other string is taken as a local file
		// path.
		if (URLUtil.isNetworkUrl(path)) {
			videoView.setVideoURI(Uri.parse(path));
		} else {
			videoView.setVideoURI(Uri.fromFile(new File(path)));
		}
		videoView.start();
	}

	public void enterFullScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		resize(dm.widthPixels, dm.heightPixels);
	}

	public void exitFullScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Example: for a 1280x720 video the ratio is 0.5625, so on a 1080px wide screen the height
		// is 607px. Without a known size the ratio is 9/16, which gives the same 607px.
		float ratio = videoW > 0 && videoH > 0 ? videoH / videoW : 9f / 16f;
		resize(width, (int) (width * ratio));
	}

	private void resize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Before the box is added to a parent it has no params, so a plain pair is made to carry
		// the size.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		}
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}

/*
 * Serializable holder of three String fields, each null until its setter runs.
 */
package com.solrora.mode;

import java.io.Serializable;

/**
 * One specific-training video: its url, banner image and title.
 */
public class SpecificTraingVideo implements Serializable {

	/**
	 * Declared explicitly so Java serialization uses this fixed id instead of one computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String videoUrl;
	private String videoBanner;
	private String videoTitle;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoBanner() {
		return videoBanner;
	}

	public void setVideoBanner(String videoBanner) {
		this.videoBanner = videoBanner;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
}

/*
 * Carries a list position, -1 until set, and an empty VideoData.
 */
package com.solrora.mode;

public class DelVideoModel extends BaseModel {

	private static final long serialVersionUID = 1L; 

	public class VideoData {
	}
	public int position = -1;
	public VideoData data = new VideoData();
}

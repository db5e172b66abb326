package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of specific-training videos; type is the training type the request asked for.
 */
public class SpecificVideoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * Starts empty and has no setter. getVideos returns this very list, so changing it changes the
	 * model.
	 */
	private List<SpecificTraingVideo> videos = new ArrayList<SpecificTraingVideo>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<SpecificTraingVideo> getVideos() {
		return videos;
	}
}

/*
 * Holds an initially empty TaskVideo list and an int count set independently of the list size.
 */
package com.solrora.mode;

import com.solrora.dao.TaskVideo;

import java.util.ArrayList;
import java.util.List;

public class TaskVideoModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public List<TaskVideo> taskVideos = new ArrayList<TaskVideo>();
	public int count;

}

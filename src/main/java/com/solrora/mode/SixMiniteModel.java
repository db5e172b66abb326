/*
 * Holds SixDetection entries in a list that starts empty, so it is non-null until reassigned.
 */
package com.solrora.mode;

import com.solrora.dao.SixDetection;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取六分钟结果
 * 
 * */
public class SixMiniteModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<SixDetection> sixDetections = new ArrayList<SixDetection>();
}

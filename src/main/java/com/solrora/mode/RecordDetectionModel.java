/*
 * Holds RecordDetection entries in a list that is initialized empty, so it is non-null until
 * reassigned.
 */
package com.solrora.mode;

import com.solrora.dao.RecordDetection;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取近期测肺试验
 */
public class RecordDetectionModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<RecordDetection> detections = new ArrayList<RecordDetection>();
}

/*
 * Holds past exercise records, one ExerciseRecord per entry, in a list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史运动记录
 *
 */
public class ExerciseHistoryModel extends BaseModel{
	
	public List<ExerciseRecord> records = new ArrayList<ExerciseRecord>();

}

/*
 * Holds step data: a list of StepEntry name and count pairs that starts empty, plus averageSteps
 * and totalSteps.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 显示脚上数据
 */
public class RecordUseMedicineModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<StepEntry> steps = new ArrayList<RecordUseMedicineModel.StepEntry>();
	/**
	 * Static and Serializable, so an entry needs no enclosing model instance.
	 */
	public static class StepEntry implements java.io.Serializable{
		public String stepName;
		public int stepCount;
	}
	public int averageSteps;
	public int totalSteps;
}

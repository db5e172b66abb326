/*
 * Holds the patient's assessments as HealthAssessment entries, each carrying its own month, in a
 * list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者端评估
 * 
 */
public class HealthAssessmentModel extends BaseModel {
	public List<HealthAssessment> assessments = new ArrayList<HealthAssessment>();
}

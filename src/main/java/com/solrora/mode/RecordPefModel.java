/*
 * Holds morning, night and attacktime ints, a mood string, and a list of symptom strings that
 * starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 体征录入
 */
public class RecordPefModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int morning;
	public int night;
	public int attacktime;
	public String mood;
	public List<String> symptomrecords = new ArrayList<String>();

}

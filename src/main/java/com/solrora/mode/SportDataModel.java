/*
 * Public fields, null until assigned, group a warm-up, exercise and end object with three Audio
 * references on top of BaseModel.
 */
package com.solrora.mode;

import com.solrora.dao.Audio;
import com.solrora.dao.End;
import com.solrora.dao.Exercise;
import com.solrora.dao.WarmUp;

public class SportDataModel extends BaseModel {
	public WarmUp warmUp;
	public Exercise exercise;
	public Audio heartReach;
	public Audio heartNotReach;
	public Audio heartOver;
	public End end;
}

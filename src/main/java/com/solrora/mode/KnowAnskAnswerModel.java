/*
 * Holds micro-knowledge items as RightMedicine entries; KnowAnskModel uses the same field name for
 * a list of a different type.
 */
package com.solrora.mode;

import com.solrora.dao.service.RightMedicine;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取管家微知识
 *
 */
public class KnowAnskAnswerModel  extends BaseModel{

	private static final long serialVersionUID = 1L;
	public List<RightMedicine> rightMedicine = new ArrayList<RightMedicine>();
}

/*
 * Wraps the pharmacy's drug catalogue as ResultGroup entries in a list that starts empty.
 */
package com.solrora.mode;

import com.solrora.dao.ResultGroup;

import java.util.ArrayList;

/**
 * 药房模块的所有药
 *
 */
public class DrugModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public ArrayList<ResultGroup> drugClassifyList = new ArrayList<ResultGroup>();

}

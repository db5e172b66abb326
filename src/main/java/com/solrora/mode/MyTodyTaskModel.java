/*
 * Wraps a single MyTodyTask reference, which is null until assigned.
 */
package com.solrora.mode;

import com.solrora.dao.MyTodyTask;

/**
 * @category 我的项目
 */
public class MyTodyTaskModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public MyTodyTask myTodyTask;
	
}

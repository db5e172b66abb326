/*
 * Reports the deletion of a saved item and carries its favierateid record id, which defaults to 0.
 */
package com.solrora.mode;

/**
 * 删除我的收藏
 *
 */
public class MyCollectDelModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public long favierateid;// 收藏记录ID
}

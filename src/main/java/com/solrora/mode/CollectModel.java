/*
 * Carries a content id, type string, delete flag and list position.
 */
package com.solrora.mode;

/**
 * 收藏外键对象
 */
public class CollectModel extends BaseModel {

	public String type;
	public int toDelete;
	public long cmsid;
	public int position;//用于区分数据处理
}

/*
 * Carries the same fields as ArticalCollectModel: article, id, type codes, delete flag and list
 * position.
 */
package com.solrora.mode;

import com.solrora.dao.MainArticle;

public class DelArticalCollectModel extends BaseModel {

	public String type;
	public int toDelete;
	public int inttype;
	public long cmsid;
	public int position;//用于区分数据处理
	
	public MainArticle mainArticle;
}

/*
 * Carries the result of adding or removing a collected item: the item itself, its list position,
 * and its type both as an int and as a string. Two fields hold RightMedicine objects and one holds
 * a MainArticle.
 */
package com.solrora.mode;

import com.solrora.dao.MainArticle;
import com.solrora.dao.service.RightMedicine;

/**
 * 咨询资讯收藏与取消收藏
 *
 */
public class InformationCollectModel extends BaseModel {

	public RightMedicine mainArticle;
	
	public int toDelete;//0添加 1删除 2 已经删除
	
	public int inttype;
	
	public String type;
	
	public int position;
	
	public long cmsid;
	
	public RightMedicine knowAskAnswer;
	
	public MainArticle mainArticle1;

}

/*
 * Carries removal details for a collected item; the MainArticle goes in mainArticle1, while
 * mainArticle and knowAskAnswer hold RightMedicine objects.
 */
package com.solrora.mode;

import com.solrora.dao.MainArticle;
import com.solrora.dao.service.RightMedicine;

//用于删除各种收藏
public class DelInformationCollectModel extends BaseModel {

	public String type;
	public int toDelete;
	public int inttype;
	public long cmsid;
	public int position;//用于区分数据处理
	
	public MainArticle mainArticle1;
	public RightMedicine mainArticle; //用药指导
	public RightMedicine knowAskAnswer; //健康资讯
}

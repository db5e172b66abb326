/*
 * Carries removal details for a collected RightMedicine item: id, type codes, delete flag and list
 * position.
 */
package com.solrora.mode;

import com.solrora.dao.service.RightMedicine;

//用于服药与依从中，  用药指导，健康文章，问答的收藏。
public class DelRightMedicineCollectModel extends BaseModel {

	public String type;
	public int toDelete;
	public int inttype;
	public long cmsid;
	public int position;//用于区分数据处理
	
	public RightMedicine mainArticle;
}

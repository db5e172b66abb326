package com.solrora.mode;

import com.solrora.dao.service.KnowAskAnswer;

/**
 * 常见问答收藏
 *
 */
public class KnowAskAnswerCollectModel extends BaseModel {

	/** 记录ID */
	public long cmsid;
	/** 0 文章 1问题 */
	public String type;

	public int position;

	public int inttype;
	
	/**
	 * Uses the same 0, 1, 2 codes as InformationCollectModel, defaulting to 0.
	 */
	public int toDelete;//0添加 1删除 2 已经删除
	
	public KnowAskAnswer mainArticle;

}

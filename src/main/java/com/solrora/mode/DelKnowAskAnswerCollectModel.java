/*
 * Carries removal details for a collected question-and-answer item held as a KnowAskAnswer, with
 * list position.
 */
package com.solrora.mode;

import com.solrora.dao.service.KnowAskAnswer;

public class DelKnowAskAnswerCollectModel extends BaseModel {

	public String type;
	public int toDelete;
	public int inttype;
	public long cmsid;
	public int position;//用于区分数据处理
	
	public KnowAskAnswer mainArticle;
}

/*
 * Carries the TreeNode list for an online-consult evaluation; unlike its sibling models, the list
 * starts null until setList is called.
 */
package com.solrora.mode;

import java.util.List;

/**
 * 提交评价-在线咨询
 *
 */
public class GetAppraiseOnlineConsultModel extends BaseModel {

	private List<TreeNode> list;

	public List<TreeNode> getList() {
		return list;
	}

	public void setList(List<TreeNode> list) {
		this.list = list;
	}
	
}

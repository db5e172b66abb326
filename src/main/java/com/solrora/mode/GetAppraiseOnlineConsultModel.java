package com.solrora.mode;

import java.util.List;

/**
 * 提交评价-在线咨询
 *
 */
public class GetAppraiseOnlineConsultModel extends BaseModel {

	/**
	 * Unlike most models here, this list starts null until setList is called.
	 */
	private List<AppraiseItem> list;

	public List<AppraiseItem> getList() {
		return list;
	}

	public void setList(List<AppraiseItem> list) {
		this.list = list;
	}
	
}

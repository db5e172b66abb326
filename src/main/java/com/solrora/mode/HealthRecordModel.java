/*
 * Holds one batch of consultation records as HealthRecord entries, along with a nextdate string
 * and a brogArr array. The record list starts empty, while brogArr starts null.
 */
package com.solrora.mode;

import com.solrora.dao.service.HealthRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取咨询记录
 *
 */
public class HealthRecordModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<HealthRecord> askAnswers = new ArrayList<HealthRecord>();

	public int type;// 1:查看更多； 0:刷新

	public String nextdate;
	
	public String[] brogArr;

}

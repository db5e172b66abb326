/*
 * Returns the drugs already added, as DrugRecord entries in a list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取已经添加的药
 *
 */
public class DrugRecordModel extends BaseModel {

	public List<DrugRecord> drugRecords = new ArrayList<DrugRecord>();

}

/*
 * Pairs an int requestType with a SportHistoryRecord list that starts null.
 */
package com.solrora.mode;

import com.solrora.dao.SportHistoryRecord;

import java.util.List;

public class SportHistoryRecordModel extends BaseModel {

	public int requestType;

	public List<SportHistoryRecord> sportHistoryRecords;

}

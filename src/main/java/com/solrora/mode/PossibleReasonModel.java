/*
 * Holds PossibleReason entries in a public ArrayList that starts empty instead of null.
 */
package com.solrora.mode;

import com.solrora.dao.PossibleReason;

import java.util.ArrayList;

/**
 * @category 获取问题反馈列表
 */
public class PossibleReasonModel extends BaseModel {

	public ArrayList<PossibleReason> reasons = new ArrayList<PossibleReason>();
}

/*
 * Holds AdviceDrug entries in a list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取未服药列表
 */
public class PlayModel extends BaseModel {
	public List<AdviceDrug> adviceDrugs = new ArrayList<AdviceDrug>();
}

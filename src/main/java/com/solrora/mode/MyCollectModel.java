/*
 * Holds a list of MyCollect entries, which starts empty rather than null.
 */
package com.solrora.mode;

import com.solrora.dao.MyCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 我的收藏
 */
public class MyCollectModel extends BaseModel {
	public List<MyCollect> collects = new ArrayList<MyCollect>();
}

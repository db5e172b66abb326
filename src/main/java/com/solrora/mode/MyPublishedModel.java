/*
 * Holds a list of MyPublished entries, starting empty, plus position and refreshPositionType ints,
 * both zero until assigned.
 */
package com.solrora.mode;

import com.solrora.dao.MyPublished;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取我的发布
 */
public class MyPublishedModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 需要刷新的动态
	 * */
	public int position;
	public int refreshPositionType;
	public List<MyPublished> founds = new ArrayList<MyPublished>();

}

/*
 * Carries a CircleFound list that starts empty, plus fields for refreshing one item: position and
 * refreshPositionType, a from value defaulting to -1, a mark string, and two comment objects that
 * start as new instances rather than null.
 */
package com.solrora.mode;

import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.MyPublishedComment;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 点赞
 */
public class PariseFoundModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * 需要刷新的动态
	 * */
	public int position;
	
	public int refreshPositionType;
	public List<CircleFound> founds = new ArrayList<CircleFound>();
	
	public int from = -1;
	
	public String mark;

	public CircleComment comment = new CircleComment();
	
	public MyPublishedComment myPublishedComment = new MyPublishedComment();
}

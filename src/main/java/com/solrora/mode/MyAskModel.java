/*
 * Holds the user's questions and a total inside a nested MyAskData, plus a position that defaults
 * to -1. The total is set separately and need not equal answers.size().
 */
package com.solrora.mode;

import com.solrora.dao.MyAskAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取我的问答
 *
 */
public class MyAskModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public int position = -1;
	public MyAskData data = new MyAskData();
	
	public class MyAskData {
		public List<MyAskAnswer> answers = new ArrayList<MyAskAnswer>();
		public int total;
	}
}

/*
 * Carries question-and-answer items and a total page count nested in an inner data object, along
 * with a caller tag.
 */
package com.solrora.mode;

import com.solrora.dao.AskAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskAnswerModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int from;// 调用方
	/**
	 * -1 means no list position has been set.
	 */
	public int position = -1;

	public AskAnswerData data = new AskAnswerData();

	public class AskAnswerData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int total;// 总的页面数
		public List<AskAnswer> askAnswers = new ArrayList<AskAnswer>();
	}
}

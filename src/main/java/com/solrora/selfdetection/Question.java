/*
 * Holds one parsed question: its number, header tip, stem, type code and answer options; the
 * constructor starts an empty answer list so the parser can append options directly, and
 * readQuestions only assigns types 1 to 3.
 */
package com.solrora.selfdetection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable{
	public static final int Q_TYPE_ACT=1;
	public static final int Q_TYPE_CHILD_ACT=2;
	public static final int Q_TYPE_CHILD_PARENT_ACT=3;
	public static final int Q_TYPE_CAT=4;
	public static final int Q_TYPE_MMRC=5;
	public static final int Q_TYPE_BORG=6;
	public static final int Q_TYPE_CLT=7;
	
	public int no;//编号
	public String tip;
	public String content;// 内容
	public int qType;//问题类型，1：act g公式 ,2 child公式，3：child-parent公式
	public List<Answer> answers;//选项


	public Question(){
		answers=new ArrayList<Answer>();
	}
}

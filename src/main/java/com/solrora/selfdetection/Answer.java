package com.solrora.selfdetection;

import java.io.Serializable;

/**
 * One option of a question; score, select and right are kept as the raw strings from the question
 * file.
 */
public class Answer implements Serializable {
		public int no; //从1开始的序号
		public String content; // 内容
		public String score;//分数
		public String select; //选择
		public int resid;
		public String right;//是否正确
}

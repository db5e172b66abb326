/*
 * Parses a UTF-8 raw resource into Question objects. A line containing "####" opens a new
 * question, and the next non-blank lines fill its stem, answer texts, per-answer scores,
 * selections and correctness flags in that order. A state counter tracks which of those lines
 * comes next, and blank lines do not advance it. getQuestion then picks a question from the parsed
 * list by its one-based number.
 */
package com.solrora.selfdetection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadQuestion {
	private Context context;
	public ReadQuestion(Context context){
		this.context=context;
	}
	/**
	 * 读取题目文件
	 * 
	 */
	public List<Question> readQuestions(int resId) {
		List<Question> list=new ArrayList<Question>();
		InputStream is = context.getResources().openRawResource(resId);
		BufferedReader reader = null;
		int qNo = 1;
		int qType= 1;
		try {
			reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
			String s = null;
			int state = 1;// 行序号：2题干，3答案，4分值，5选择，6正确
			while ((s = reader.readLine()) != null){
				if (s != null && !"".equals(s)) {
					if (s.indexOf("####") != -1) {
						Question q= new Question();
						q.no=qNo++;
						// "child-parent" is tested first because it also contains both "parent"
						// and "child"; a header matching none keeps the previous type and leaves
						// tip null.
						if(s.indexOf("child-parent") != -1){
							qType=3;
							q.tip = s.replace("####-child-parent", "");
						}else if(s.indexOf("parent") != -1){
							qType=1;
							q.tip = s.replace("####-parent", "");
						}else if(s.indexOf("child") != -1){
							qType=2;
							q.tip = s.replace("####-child", "");
						}
						q.qType= qType;
						list.add(q);
						state = 1;
					} else {
						// qNo already points one past the newest question's number, so qNo - 2 is
						// its index; the file must start with a header, or this index is -1 and
						// get throws.
						int last= qNo - 2;
						Question q=list.get(last);
						if(state == 2){//题干
							q.content= s.replaceAll("question:", "");
						}else if(state == 3){//答案
							s = s.replaceAll("answer:", "");
							// "answer:A#B#C" yields three answers numbered 1 to 3.
							String[]  contents = s.split("#");
							for(int i=0;i<contents.length;i++){
								String content = contents[i];
								Answer a= new Answer();
								a.no = i+1;
								a.content = content;
								q.answers.add(a);
							}
						}else if(state == 4){//分值
							s = s.replaceAll("score:", "");
							String[] values = s.split(",");
							// Values pair with answers by position, so a row with more
							// comma-separated values than answers throws
							// IndexOutOfBoundsException.
							for(int i=0;i<values.length;i++){
								q.answers.get(i).score = values[i];
							}
						}else if(state == 5){//选择
							s = s.replaceAll("select:", "");
							String[] values = s.split(",");
							for(int i=0;i<values.length;i++){
								q.answers.get(i).select = values[i];
							}
						}else if(state == 6){//正确
							s = s.replaceAll("right:", "");
							String[] values = s.split(",");
							for(int i=0;i<values.length;i++){
								q.answers.get(i).right = values[i];
							}
						}
					}
					state++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return list;
	}
	
	public Question getQuestion(List<Question> list,int qNo){
		// Index 0 is returned for qNo 0 or 1, so 2 maps to index 1.
		int idx = qNo - 1;
		if(qNo == 0){
			idx = 0;
		}
		return list.get(idx);
	}
}

/*
 * A serializable test result that pairs a score with a short title, both held as strings.
 */
package com.solrora.mode;

import java.io.Serializable;

public class Assessment implements Serializable{
	 private String teststore; //测试分数
    private String testtitle; //测试简介
	public String getTeststore() {
		return teststore;
	}
	public void setTeststore(String teststore) {
		this.teststore = teststore;
	}
	public String getTesttitle() {
		return testtitle;
	}
	public void setTesttitle(String testtitle) {
		this.testtitle = testtitle;
	}
	 
}

/*
 * Holds twelve named MyResult slots, each created empty with the model, plus a myResults list that
 * starts empty and is not filled from those slots here. Each MyResult carries an int type, an int
 * testcomplete, a title and an icon url behind plain getters and setters.
 */
package com.solrora.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestResultModel extends BaseModel {
	
	public MyResult heartfailure = new MyResult();
	public MyResult angina = new MyResult();
	public MyResult sf = new MyResult();
	public MyResult testphysiologica = new MyResult();
	public MyResult testrolephysical = new MyResult();
	public MyResult testbodyaches = new MyResult();
	public MyResult testgeneralhealth = new MyResult();
	public MyResult teststamina = new MyResult();
	public MyResult testsocialfunction = new MyResult();
	public MyResult testemotional = new MyResult();
	public MyResult testmentally = new MyResult();
	public MyResult testhealthchanges = new MyResult();
	public List<MyResult> myResults = new ArrayList<MyResult>();
	
	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing
	 * TestResultModel and must be created through one; Java serialization of a MyResult also
	 * writes that enclosing object.
	 */
	public class MyResult implements Serializable{
		private int type;
		private int testcomplete;
		private String testtitle;
		private String testiconurl;
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getTestcomplete() {
			return testcomplete;
		}
		public void setTestcomplete(int testcomplete) {
			this.testcomplete = testcomplete;
		}
		public String getTesttitle() {
			return testtitle;
		}
		public void setTesttitle(String testtitle) {
			this.testtitle = testtitle;
		}
		public String getTesticonurl() {
			return testiconurl;
		}
		public void setTesticonurl(String testiconurl) {
			this.testiconurl = testiconurl;
		}
	}
}

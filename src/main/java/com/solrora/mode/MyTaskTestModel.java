/*
 * Holds MyTaskTest entries in an ArrayList that starts empty, plus an int count.
 */
package com.solrora.mode;

import com.solrora.dao.MyTaskTest;

import java.util.ArrayList;

/**我的项目
 * 
 * */
public class MyTaskTestModel extends BaseModel {

	public ArrayList<MyTaskTest> myTaskTests = new ArrayList<MyTaskTest>();
	public int count;
}

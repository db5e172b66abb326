/*
 * Holds MyProject entries in a field named myTasks, which starts as an empty ArrayList.
 */
package com.solrora.mode;

import com.solrora.dao.MyProject;

import java.util.ArrayList;

/**
 * @category 我的项目
 */
public class MyProjectModel extends BaseModel {
	public ArrayList<MyProject> myTasks = new ArrayList<MyProject>();
}

/*
 * Holds MyTask entries in an ArrayList named myTasks that starts empty.
 */
package com.solrora.mode;

import com.solrora.dao.MyTask;

import java.util.ArrayList;

/**
 * @category 我的项目
 */
public class MyTaskDetailModel extends BaseModel {
	public ArrayList<MyTask> myTasks = new ArrayList<MyTask>();
}

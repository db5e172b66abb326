/*
 * Holds two separate MyMedal lists, medaldays and medaltimes, both null until assigned.
 */
package com.solrora.mode;

import com.solrora.dao.MyMedal;

import java.util.List;

public class MyMedalModel extends BaseModel {

	public List<MyMedal> medaldays;
	public List<MyMedal> medaltimes;

}

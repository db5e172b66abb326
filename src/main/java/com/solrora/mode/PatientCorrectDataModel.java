package com.solrora.mode;

/*
 * 体征录入数据修改
 */
public class PatientCorrectDataModel extends BaseModel {

}

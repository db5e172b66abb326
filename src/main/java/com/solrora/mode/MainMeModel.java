/*
 * Holds the data for the "me" page: user identity and photo, several counters, and disease data.
 */
package com.solrora.mode;

import com.solrora.dao.Disease;

import java.util.List;

/**
 * 主页我的
 *
 */
public class MainMeModel extends BaseModel{
	/**
	 * This field is public, unlike the private serialVersionUID in sibling models; the access
	 * modifier does not change how Java serialization reads it.
	 */
	public static final long serialVersionUID = 1L;
	public String sex;
	public String userName;
	public String userId;
	public int askCount;
	public int collectCount;
	public String userPhotoUrl;
	public int messageCount;
	public int publishCount;
	public String userSex;
	public String diseaseName;
	/**
	 * Starts null and is reached only through its accessors, unlike the public fields above.
	 */
	private List<Disease> diseaseList;
	private String resultTitle;
	
	public List<Disease> getDiseaseList() {
		return diseaseList;
	}
	public void setDiseaseList(List<Disease> diseaseList) {
		this.diseaseList = diseaseList;
	}
	public String getResultTitle() {
		return resultTitle;
	}
	public void setResultTitle(String resultTitle) {
		this.resultTitle = resultTitle;
	}
	
}

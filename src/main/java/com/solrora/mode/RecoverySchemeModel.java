/*
 * Holds RecoveryScheme entries in a public list that starts empty, and a needupdate string reached
 * only through its getter and setter.
 */
package com.solrora.mode;

import com.solrora.dao.RecoveryScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取康复方案信息
 */
public class RecoverySchemeModel extends BaseModel {
	private String needupdate;
	public List<RecoveryScheme> recoverySchemes = new ArrayList<RecoveryScheme>();

	public String getNeedupdate() {
		return needupdate;
	}

	public void setNeedupdate(String needupdate) {
		this.needupdate = needupdate;
	}

}

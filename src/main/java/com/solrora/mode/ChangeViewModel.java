/*
 * Carries the index of the home tab to switch to.
 */
package com.solrora.mode;

public class ChangeViewModel extends BaseModel{

	/** 前端进行切换的主页Tab页， */
	public int selectedIndex;
}

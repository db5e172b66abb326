/*
 * Serializable record of one town row: id, province, a city weather id, town name and town pinyin.
 */
package com.solrora.weather;

import java.io.Serializable;

public class Town implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String province;
	public String cityWeatherId;
	public String town;
	public String townPinyin;
}

/*
 * Serializable record of one city row: id, province, weather id, city and town names, and city
 * pinyin.
 */
package com.solrora.weather;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String province;
	public String weatherId;
	public String city;
	public String town;
	public String cityPinyin;

}

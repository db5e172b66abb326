/*
 * Plain holder for one city parsed from the code table by CityIndex.
 */
package com.solrora.weather;

public class CityInfo {
	
	public int id;
	public String city;
	public int cityCode;
	public String weatherId;
	
}

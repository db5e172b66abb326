/*
 * Single shared instance that looks up cities in the comma-separated table from
 * WeatherCodes.getTable. Each record holds dash-separated fields: id, name, weather id and city
 * code. findCity scans every record for an exact name match, and findCities repeats that lookup
 * for each name.
 */
package com.solrora.weather;

import com.solrora.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CityIndex {
	
	private static CityIndex instance = new CityIndex();
	
	private CityIndex() { }
	
	public static CityIndex getInstance() {
		return instance;
	}
	
	public CityInfo findCity(String name) {
		CityInfo cityInfo = null;
		
		String table = WeatherCodes.getTable();
		String[] records = table.split(",");
		for (String record : records) {
			String[] fields = record.split("-");
			String chineseName = fields[1];
			// The loop has no break, so if several records share the name the last one wins; the
			// method returns null when none matches.
			if (chineseName.equals(name)) {				
				cityInfo = new CityInfo();
				cityInfo.id = Integer.parseInt(fields[0]);
				cityInfo.city = fields[1];
				cityInfo.weatherId = fields[2];
				cityInfo.cityCode = CommonUtils.toInt(fields[3]);
			}
		}
		return cityInfo;
	}
	
	public List<CityInfo> findCities(String[] cities) {
		List<CityInfo> cityList = new ArrayList<CityInfo>();
		if (cities == null) {
			return cityList;
		}
		for (String city : cities) {
			CityInfo info = findCity(city);
			// Unmatched names add null, so the result keeps the input's length and order.
			cityList.add(info);
		}
		return cityList;
	}

}

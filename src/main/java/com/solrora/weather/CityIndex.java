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
	
	/**
	 * Entries need four '-'-separated fields with a numeric first one. The last match wins; null
	 * if none match.
	 */
	public CityInfo findCity(String name) {
		CityInfo cityInfo = null;
		
		String cityList = WeatherCodes.getTable();
		String[] cities = cityList.split(",");
		for (String city : cities) {
			String[] tuple = city.split("-");
			String cn = tuple[1];
			if (cn.equals(name)) {				
				cityInfo = new CityInfo();
				cityInfo.id = Integer.parseInt(tuple[0]);
				cityInfo.city = tuple[1];
				cityInfo.weatherId = tuple[2];
				cityInfo.cityCode = CommonUtils.toInt(tuple[3]);
			}
		}
		return cityInfo;
	}
	
	/**
	 * Unmatched names add null, so the sizes stay equal. Null input gives an empty list.
	 */
	public List<CityInfo> findCities(String[] cities) {
		List<CityInfo> cityList = new ArrayList<CityInfo>();
		if (cities == null) {
			return cityList;
		}
		for (String city : cities) {
			CityInfo info = findCity(city);
			cityList.add(info);
		}
		return cityList;
	}

}

/*
 * Holds three City lists, cities, hotCities and recentVisitCities, each created empty rather than
 * null.
 */
package com.solrora.mode;

import com.solrora.weather.City;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityModel extends BaseModel {

	public List<City> cities = new ArrayList<City>();
	public List<City> hotCities = new ArrayList<City>();
	public List<City> recentVisitCities = new ArrayList<City>();

}

/*
 * Builds the city-picker model from local data when the request succeeds, and ignores the response
 * body. It keeps every city from WeatherService whose name or lowercased pinyin starts with the
 * keyword, then adds the hot cities listed by CityNames and the recent visits held by
 * IndexRecentVisitCities. The constructor only stores the keyword and looks up the service, and
 * all the work runs in onSuccess. onFailure returns null, so callers get no model at all on
 * failure.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.activity.home.CityNames;
import com.solrora.cache.IndexRecentVisitCities;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.WeatherCityModel;
import com.solrora.util.CommonUtils;
import com.solrora.weather.City;
import com.solrora.weather.WeatherService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class CityListProcess extends Process {
	private String keyword;
	private WeatherService cityService;
	public CityListProcess(Context context,String keyword){
		super(context);
		this.keyword=keyword;
		ServiceLocator serviceLocator=ServiceLocator.getInstance();
		this.cityService=(WeatherService)serviceLocator.getService(WeatherService.class);
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		WeatherCityModel model=new WeatherCityModel();
		if(keyword!=null){
			// The keyword field itself is lowercased, so later calls see the lowered value;
			// lowering twice changes nothing, so a repeat call matches the same cities.
			keyword=keyword.toLowerCase(Locale.getDefault());
		}
		List<City> allCities=cityService.getAllCities();
		List<City> likeCities=new ArrayList<City>();
		if(CommonUtils.StringUtils.isEmpty(keyword)){
			// An empty or null keyword hands back the service's own list rather than a filtered
			// copy.
			likeCities=allCities;
		}else{
			for(City city:allCities){
				String pinyin=city.cityPinyin;
				if(pinyin!=null){
					pinyin=pinyin.toLowerCase(Locale.getDefault());
				}
				// Matching is by prefix only, on either the name or the lowercased pinyin: keyword
				// "be" keeps a city whose pinyin is "Beijing" (lowered to "beijing") but not one
				// whose pinyin merely contains "be" later on. The name is compared without
				// lowercasing.
				if( (city.city!=null && city.city.startsWith(keyword)) 
						|| (pinyin!=null && pinyin.startsWith(keyword))){
					likeCities.add(city);
				}
			}
		}
		model.cities=likeCities;
		String[] hotCityNames=CityNames.getCities();
		List<City> hotCities=cityService.getCitiesByNames(hotCityNames);
		model.hotCities.addAll(hotCities);
		IndexRecentVisitCities iRV=new IndexRecentVisitCities(context);
		ArrayList<City> recentCities=iRV.getRecentCities();
		if(recentCities!=null){
			model.recentVisitCities.addAll(recentCities);
		}
		return model;
	}
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		return null;
	}
}

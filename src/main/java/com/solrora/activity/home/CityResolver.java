/*
 * Looks up a weather City for a place name after removing the "市" character, using the
 * WeatherService from the ServiceLocator.
 */
package com.solrora.activity.home;

import com.solrora.dao.service.ServiceLocator;
import com.solrora.weather.City;
import com.solrora.weather.WeatherService;

public class CityResolver {
    private String cityName;
    private String district;
    private WeatherService weatherService;

    public CityResolver(String cityName, String district) {
        this.district = district;
        // The service is fetched here, so the locator must already hold a WeatherService when a
        // resolver is built.
        this.weatherService = (WeatherService) ServiceLocator.getInstance().getService(WeatherService.class);
        if (null != cityName)
            this.cityName = normalizeCityName(cityName);
        else
            this.cityName = cityName;
    }

    /**
     * Searches by name only, with null as the first argument, then writes the normalized name into
     * the result's city field.
     */
    public City resolve() {
        City city = weatherService.findCity(null, this.cityName);

        city.city = this.cityName;

        return city;
    }

    // strips the "市" suffix, except for names where it is part of the name itself
    public static String normalizeCityName(String cityName) {
        if (cityName == null)
            return cityName;

        // These are checked first because removing 市 would change them; for example, 沙市 would
        // become 沙.
        if (cityName.equals("呼市郊区") || cityName.equals("沙市") || cityName.equals("黄山市") || cityName.equals("津市")) {
            return cityName;
        }

        // replaceAll removes every 市, not just a trailing one, so 北京市 becomes 北京.
        return (cityName.replaceAll("市", ""));
    }
}

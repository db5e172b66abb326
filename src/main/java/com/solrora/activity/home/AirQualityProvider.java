/*
 * Contract for turning a numeric air quality index into an AirQualityInfo record.
 */
package com.solrora.activity.home;

public interface AirQualityProvider {

	public AirQualityInfo getAirQuality(int aqi);
}

/*
 * Holds weather readings as twelve public String fields on top of BaseModel, so temperatures and
 * indices stay text and need parsing before any numeric use.
 */
package com.solrora.mode;

public class WeatherModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String furtureMaxtemperature;
	public String temperature;
	public String breatheIndex;
	public String weatherConditions;
	public String windPower;
	public String dressConditions;
	public String sportConditions;
	public String furtureMintemperature;
	public String pm25Index;
	public String furtureBreatheIndex;
	public String furtureWeatherConditions;
	public String time;
}

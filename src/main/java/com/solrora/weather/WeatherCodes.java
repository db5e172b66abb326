/*
 * Builds, once at class load, a single comma-separated table of weather conditions and hands it
 * out as a string. Each entry has four hyphen-separated fields: the numeric code, a Chinese name,
 * an English name, and the code prefixed with "f". Codes are grouped by hundreds: 1xx sky cover,
 * 2xx wind, 3xx rain, 4xx snow, 5xx fog, haze and dust, and 9xx temperature plus 999 for unknown.
 */
package com.solrora.weather;

public class WeatherCodes {
	/**
	 * Private and never changed outside the static block, so its content is fixed once the class
	 * is loaded.
	 */
	private static StringBuffer table = new StringBuffer();
	static {
		table.append("100-晴-Sunny/Clear-f100,");
		table.append("101-多云-Cloudy-f101,");
		table.append("102-少云-Few Clouds-f102,");
		table.append("103-晴间多云-Partly Cloudy-f103,");
		table.append("104-阴-Overcast-f104,");
		table.append("200-有风-Windy-f200,");
		table.append("201-平静-Calm-f201,");
		table.append("202-微风-Light Breeze-f202,");
		table.append("203-和风-Moderate/Gentle Breeze-f203,");
		table.append("204-清风-Fresh Breeze-f204,");
		// Names may contain a slash, as in 205 and 309, so code that splits an entry into its
		// fields must not treat '/' as a separator.
		table.append("205-强风/劲风-Strong Breeze-f205,");
		table.append("206-疾风-High Wind, Near Gale-f206,");
		table.append("207-大风-Gale-f207,");
		table.append("208-烈风-Strong Gale-f208,");
		table.append("209-风暴-Storm-f209,");
		table.append("210-狂爆风-Violent Storm-f210,");
		table.append("211-飓风-Hurricane-f211,");
		table.append("212-龙卷风-Tornado-f212,");
		table.append("213-热带风暴-Tropical Storm-f213,");
		table.append("300-阵雨-Shower Rain-f300,");
		table.append("301-强阵雨-Heavy Shower Rain-f301,");
		table.append("302-雷阵雨-Thundershower-f302,");
		table.append("303-强雷阵雨-Heavy Thunderstorm-f303,");
		table.append("304-雷阵雨伴有冰雹-Hail-f304,");
		table.append("305-小雨-Light Rain-f305,");
		table.append("306-中雨-Moderate Rain-f306,");
		table.append("307-大雨-Heavy Rain-f307,");
		table.append("308-极端降雨-Extreme Rain-f308,");
		table.append("309-毛毛雨/细雨-Drizzle Rain-f309,");
		table.append("310-暴雨-Storm-f310,");
		table.append("311-大暴雨-Heavy Storm-f311,");
		table.append("312-特大暴雨-Severe Storm-f312,");
		table.append("313-冻雨-Freezing Rain-f313,");
		table.append("400-小雪-Light Snow-f400,");
		table.append("401-中雪-Moderate Snow-f401,");
		table.append("402-大雪-Heavy Snow-f402,");
		table.append("403-暴雪-Snowstorm-f403,");
		table.append("404-雨夹雪-Sleet-f404,");
		table.append("405-雨雪天气-Rain And Snow-f405,");
		table.append("406-阵雨夹雪-Shower Snow-f406,");
		table.append("407-阵雪-Snow Flurry-f407,");
		table.append("500-薄雾-Mist-f500,");
		table.append("501-雾-Foggy-f501,");
		table.append("502-霾-Haze-f502,");
		table.append("503-扬沙-Sand-f503,");
		table.append("504-浮尘-Dust-f504,");
		// The 5xx run skips 505, so codes are not contiguous and cannot be used as offsets into
		// the table.
		table.append("506-火山灰-Volcanic Ash-f506,");
		table.append("507-沙尘暴-Duststorm-f507,");
		table.append("508-强沙尘暴-Sandstorm-f508,");
		table.append("900-热-Hot-f900,");
		table.append("901-冷-Cold-f901,");
		// The last entry has no trailing comma, so splitting on commas yields no empty final
		// element.
		table.append("999-未知-Unknown-f999");
	}

	public static String getTable(){
		// Builds a new String from the buffer on each call.
		return table.toString();
	}
}

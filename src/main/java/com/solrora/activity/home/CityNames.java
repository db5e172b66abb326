package com.solrora.activity.home;

public class CityNames {
    private static String[] cities = null;

    // always returns the built-in list; the stored value is not read back
    public static String[] getCities() {
        return new String[]{"北京",
                "上海", "广州", "深圳",
                "武汉", "天津", "西安", "南京", "杭州",
                "成都", "重庆", "合肥", "郑州"};
    }

    public static void setCities(String[] cities) {
        CityNames.cities = cities;
    }
}

/*
 * Read-only queries over the bundled weather database: city lookups and searches against
 * city_table and town lookups against town_table. Each method opens a readable database from the
 * shared helper and runs one parameterised query. It maps columns by position (0 id, 2 province, 4
 * town, 6 city, 7 weather id), then closes the cursor and the database before returning. List
 * methods attach a pinyin form of each name through toPinyin and sort by it with the inner
 * comparators, so callers get pinyin order rather than SQL order.
 */
package com.solrora.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrora.FeeDoctorApplication;
import com.solrora.dao.service.DaoService;
import com.solrora.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WeatherService implements DaoService {
	
	/**
	 * Built from the application context, so the application must be set up before a
	 * WeatherService is created.
	 */
	private WeatherDBHelper dbHelper = new WeatherDBHelper(FeeDoctorApplication.getAppContext());
	private PinyinConverter pinyin = PinyinConverter.getInstance();
	
	public City findCity(String town, String city) {
		// Returned even when no row matches, with id 0 and null strings, so callers must test a
		// field rather than null.
		City search = new City();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuilder builder = new StringBuilder("select * from city_table where city=? ");
		// String.valueOf turns a null city into the text "null", which is then matched literally
		// instead of failing.
		String[] args = new String[] { String.valueOf(city) };
		// A non-null town narrows the match to that town; the args array is rebuilt so its order
		// follows the two placeholders.
		if (town != null) {
			builder.append(" and town=? ");
			args = new String[] { String.valueOf(city), town };
		}
		String sql = builder.toString();
		Cursor cursor = database.rawQuery(sql, args);
		// Only the first row is read, even if several match.
		if (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String province = cursor.getString(2);
			String cityDb = cursor.getString(6);
			String townDb = cursor.getString(4);
			String weatherId = cursor.getString(7);
			
			search.id = id;
			search.province = province;
			search.town = townDb;
			search.city = cityDb;
			search.cityPinyin = toPinyin(search.city);
			search.weatherId = weatherId;
		}
		cursor.close();
		// The database is closed after every call, so each call reopens it through the helper.
		database.close();
		return search;
	}
	
	public boolean cityExists(String keyword, String city) {
		boolean exists = false;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuilder builder = new StringBuilder("select count(*) c ");
		builder.append("from city_table where city like ?");
		builder.append(" and city=?");
		String sql = builder.toString();
		// True only when a row has exactly this city name and that name contains keyword: with
		// city "abc", keyword "b" gives true if such a row exists and keyword "x" gives false. A %
		// or _ inside the keyword acts as a LIKE wildcard.
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%", String.valueOf(city) });
		if (cursor.moveToNext()) {
			exists = cursor.getInt(0) > 0;
		}
		cursor.close();
		database.close();
		return exists;
	}
	
	public List<City> getAllCities() {
		List<City> cities = new ArrayList<City>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The SQL order is replaced by the pinyin sort below; Collections.sort is stable, so names
		// with equal pinyin keep this city order.
		String sql = "select * from city_table order by city asc";
	    Cursor cursor = database.rawQuery(sql, null);
	    while (cursor.moveToNext()) {
	    	City city = new City();
	    	city.id = cursor.getInt(0);
	    	city.province = cursor.getString(2);
	    	city.town = cursor.getString(4);
	    	city.city = cursor.getString(6);
	    	// toPinyin has already lowercased with the default locale; this second pass uses the
	    	// same locale.
	    	city.cityPinyin = toPinyin(city.city).toLowerCase(Locale.getDefault());
	    	city.weatherId = cursor.getString(7);
	    	cities.add(city);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(cities, new CityPinyinComparator());
	    return cities;
	}
	
	public List<City> searchCities(String keyword) {
		List<City> cities = new ArrayList<City>();
		String sql = "select * from city_table where city like ?";
		SQLiteDatabase database = dbHelper.getReadableDatabase();
	    // Wrapping the keyword in % matches it anywhere in the city name, and % or _ inside the
	    // keyword also act as wildcards.
	    Cursor cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%" });
	    while (cursor.moveToNext()) {
	    	City city = new City();
	    	city.id = cursor.getInt(0);
	    	city.province = cursor.getString(2);
	    	city.town = cursor.getString(4);
	    	city.city = cursor.getString(6);
	    	// Lowercased here with the Chinese locale, unlike getAllCities, on top of toPinyin's
	    	// default-locale lowercasing.
	    	city.cityPinyin = toPinyin(city.city).toLowerCase(Locale.CHINA);
	    	city.weatherId = cursor.getString(7);
	    	cities.add(city);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(cities, new CityPinyinComparator());
		return cities;
	}
	
	public List<City> getCitiesByNames(String[] names) {
		StringBuffer builder = new StringBuffer();
		String[] args = new String[names.length];
		// Builds one placeholder per name, for example "?,?,?" for three names, so each name stays
		// a bound parameter. names must be non-null and non-empty: with no names, the trim below
		// sets a length of -1 and throws.
		for (int i = 0; i < names.length; i++) {
			builder.append("?").append(",");
			args[i] = String.valueOf(names[i]);
		}
		// remove the last comma
		builder.setLength(builder.length() - 1);
		List<City> cities = new ArrayList<City>();		
		StringBuilder sqlBuilder = new StringBuilder("select * from city_table");
		// IN returns each matching row once however often a name repeats, and names with no row
		// are simply absent.
		sqlBuilder.append(" where city in (").append(builder.toString()).append(")");
		String sql = sqlBuilder.toString();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
	    Cursor cursor = database.rawQuery(sql, args);
	    while (cursor.moveToNext()) {
	    	City city = new City();
	    	city.id = cursor.getInt(0);
	    	city.province = cursor.getString(2);
	    	city.town = cursor.getString(4);
	    	city.city = cursor.getString(6);
	    	city.cityPinyin = toPinyin(city.city).toLowerCase(Locale.CHINA);
	    	city.weatherId = cursor.getString(7);
	    	cities.add(city);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(cities, new CityPinyinComparator());
		return cities;
	}
	
	public List<Town> getAllTowns() {
		List<Town> list = new ArrayList<Town>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// No SQL ordering here; the order comes from the pinyin sort at the end.
		String sql = "select * from town_table";
	    Cursor cursor = database.rawQuery(sql, null);
	    while (cursor.moveToNext()) {
	    	Town town = new Town();
	    	town.id = cursor.getInt(0);
	    	town.province = cursor.getString(2);
	    	town.town = cursor.getString(4);
	    	town.townPinyin = toPinyin(town.town).toLowerCase(Locale.CHINA);
	    	list.add(town);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(list, new TownPinyinComparator());
	    return list;
	}
	
	public List<Town> searchTowns(String keyword) {
		List<Town> list = new ArrayList<Town>();
		String sql = "select * from town_table where town like ?";
		SQLiteDatabase database = dbHelper.getReadableDatabase();
	    // Substring match on the town name, with the same LIKE wildcard rules as searchCities.
	    Cursor cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%" });
	    while (cursor.moveToNext()) {
	    	Town town = new Town();
	    	town.id = cursor.getInt(0);
	    	town.province = cursor.getString(2);
	    	town.town = cursor.getString(4);
	    	town.townPinyin = toPinyin(town.town).toLowerCase(Locale.CHINA);
	    	list.add(town);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(list, new TownPinyinComparator());
		return list;
	}
	
	public List<Town> getTownsByNames(String[] names) {
		StringBuffer builder = new StringBuffer();
		// Same placeholder scheme and non-empty precondition as getCitiesByNames, applied to the
		// town column.
		String[] args = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			builder.append("?").append(",");
			args[i] = String.valueOf(names[i]);
		}
		// remove the last comma
		builder.setLength(builder.length() - 1);
		List<Town> towns = new ArrayList<Town>();		
		StringBuilder sqlBuilder = new StringBuilder("select * from town_table");
		sqlBuilder.append(" where town in (").append(builder.toString()).append(")");
		String sql = sqlBuilder.toString();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
	    Cursor cursor = database.rawQuery(sql, args);
	    while (cursor.moveToNext()) {
	    	Town town = new Town();
	    	town.id = cursor.getInt(0);
	    	town.province = cursor.getString(2);
	    	town.town = cursor.getString(4);
	    	town.townPinyin = toPinyin(town.town).toLowerCase(Locale.CHINA);
	    	towns.add(town);
	    }
	    cursor.close();
	    database.close();
	    // sort the list
		Collections.sort(towns, new TownPinyinComparator());
		return towns;
	}
	
	/**
	 * Raw comparator for lists of City; any other element type fails the cast with
	 * ClassCastException.
	 */
	public class CityPinyinComparator implements Comparator {

	    /*
	     * @param o1 the first object to be compared.
	     * @param o2 the second object to be compared.
	     * @return a negative integer, zero, or a positive integer as the
	     *         first argument is less than, equal to, or greater than the
	     *         second.
	     * This method sort the list depending on the city pinyin.
	     */
		@Override
		public int compare(Object o1, Object o2) {
			City c1 = (City) o1;
			City c2 = (City) o2;
			return compareByPinyin(c1, c2);
		}
		
		public int compareByPinyin(City c1, City c2) {
			// String.compareTo compares char values, so the order is plain lexicographic, not
			// locale-aware; a null pinyin on either side throws NullPointerException.
			return c1.cityPinyin.compareTo(c2.cityPinyin);
		}
	}
	
	/**
	 * Same ordering rule as CityPinyinComparator, applied to townPinyin.
	 */
	public class TownPinyinComparator implements Comparator {

	    /*
	     * @param o1 the first object to be compared.
	     * @param o2 the second object to be compared.
	     * @return a negative integer, zero, or a positive integer as the
	     *         first argument is less than, equal to, or greater than the
	     *         second.
	     * This method sort the list depending on the town pinyin.
	     */
		@Override
		public int compare(Object o1, Object o2) {
			Town t1 = (Town) o1;
			Town t2 = (Town) o2;
			return compareByPinyin(t1, t2);
		}
		
		public int compareByPinyin(Town t1, Town t2) {
			return t1.townPinyin.compareTo(t2.townPinyin);
		}
	}
	
	/**
	 * Null comes back as null. PINYIN tokens contribute their target and all others their
	 * source text, so unconverted characters pass through. No tokens gives an empty string. The
	 * result is lowercased with the default locale.
	 */
	private String toPinyin(String s) {
    	if (s == null || s.trim() == "") {
    		return s;
    	}
    	
    	StringBuilder builder = new StringBuilder();
		List<PinyinConverter.Token> tokens = pinyin.getTokens(s);

		if (tokens != null && tokens.size() > 0) {
			for (PinyinConverter.Token token : tokens) {
				if (token.type == PinyinConverter.Token.PINYIN) {
					builder.append(token.target);
				} else {			
					builder.append(token.source);
				}
			}
		}
		return builder.toString().toLowerCase(Locale.getDefault());
	}

}

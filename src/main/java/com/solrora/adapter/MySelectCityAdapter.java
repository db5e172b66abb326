/*
 * Drives a city picker list built from ListItem entries. Each entry's type chooses one of five row
 * layouts: location, recently visited cities, popular cities, section title or single city. The
 * recent and popular rows lay their cities out three per row as buttons that all share one click
 * listener, with the city name as the button tag. SectionIndexer support maps an index letter to
 * the first city whose pinyin starts with it, searching back through earlier letters when one has
 * no city.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.applibs.widget.indexable.IndexUtils;
import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.weather.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MySelectCityAdapter extends BaseItemAdapter<MySelectCityAdapter.ListItem, MySelectCityAdapter.ViewHolder> implements SectionIndexer {

	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_RECENT = 1;
	public static final int TYPE_HOT = 2;
	public static final int TYPE_CITY = 3;
	public static final int TYPE_TITLE = 4;

	private View.OnClickListener clickListener;
	/**
	 * Index 0 is the digits section; each letter's position in this string is its section number.
	 */
	private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	/**
	 * Counter shared by all rows added through addCityRows, so button ids keep growing across
	 * binds.
	 */
	private int nextViewId = 1;
	private Context cityContext;

	public MySelectCityAdapter(Context context) {
		super(context);
		this.cityContext = context;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Returns one single-character section per character of sectionLetters, including both '#'
	 * entries.
	 */
	@Override
	public Object[] getSections() {
		String[] sections = new String[this.sectionLetters.length()];
		for (int n = 0; n < this.sectionLetters.length(); n++) {
			sections[n] = String.valueOf(this.sectionLetters.charAt(n));
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Starts at the requested section and walks back toward 0 until some city matches. For
		// example, if no city starts with 'C', section 3 tries 'B', then 'A', then the digit
		// section. Returns 0 when nothing matches.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < this.getCount(); j++) {
				// Section 0 compares the first pinyin character with each digit from 0 to 9
				// instead of a letter.
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						City city = this.getItem(j).city;
						// Entries without a city or pinyin, such as header rows, are skipped.
						if (city == null) {
							continue;
						}
						String pinyin = city.cityPinyin;
						if (CommonUtils.StringUtils.isEmpty(pinyin)) {
							continue;
						}
						String firstChar = String.valueOf(pinyin.toUpperCase(Locale.CHINA).charAt(0));
						if (IndexUtils.match(firstChar, String.valueOf(k))) {
							return j;
						}
					}

				} else {
					City city = this.getItem(j).city;
					if (city == null) {
						continue;
					}
					String pinyin = city.cityPinyin;
					if (CommonUtils.StringUtils.isEmpty(pinyin)) {
						continue;
					}
					String firstChar = String.valueOf(pinyin.toUpperCase(Locale.CHINA).charAt(0));

					if (IndexUtils.match(firstChar, String.valueOf(this.sectionLetters.charAt(i)))) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every value from getItemViewType to fall in 0..4, which the five TYPE
		// constants cover.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return this.getItem(position).type;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		View view;
		ViewHolder holder = new ViewHolder();

		if (type == TYPE_LOCATION) {
			view = this.inflater.inflate(R.layout.frg_my_select_location_city_item, null);
			holder.locationView = (TextView) view.findViewById(R.id.location_city_tv);
		} else if (type == TYPE_RECENT) {
			view = this.inflater.inflate(R.layout.frg_my_select_other_city_item, null);
			holder.recentTitleView = (TextView) view.findViewById(R.id.header_title_tv);
			holder.recentCitiesLayout = (LinearLayout) view.findViewById(R.id.cities_ll);
		} else if (type == TYPE_HOT) {
			view = this.inflater.inflate(R.layout.frg_my_select_other_city_item, null);
			holder.hotTitleView = (TextView) view.findViewById(R.id.header_title_tv);
			holder.hotCitiesLayout = (LinearLayout) view.findViewById(R.id.cities_ll);
		} else if (type == TYPE_TITLE) {
			view = this.inflater.inflate(R.layout.frg_my_city_item_title, null);
			holder.titleView = (TextView) view.findViewById(R.id.header_title_tv);
		} else {
			view = this.inflater.inflate(R.layout.frg_my_select_city_item, null);
			holder.cityNameView = (TextView) view.findViewById(R.id.cityName_tv);
		}

		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(int position, MySelectCityAdapter.ListItem item, MySelectCityAdapter.ViewHolder holder) {
		int type = this.getItemViewType(position);

		if (type == TYPE_LOCATION) {
			holder.locationView.setText(item.locationCity);
			holder.locationView.setTag(item.locationCity);
			holder.locationView.setOnClickListener(this.clickListener);
		} else if (type == TYPE_RECENT) {
			// The title and rows are cleared first, so an empty recent list leaves this row blank
			// rather than showing older content.
			holder.recentTitleView.setText(null);
			holder.recentCitiesLayout.removeAllViews();
			if (item.recentCities != null && item.recentCities.size() > 0) {
				holder.recentTitleView.setText("最近访问城市");
				this.addCityRows(item.recentCities, holder.recentCitiesLayout);
			}
		} else if (type == TYPE_HOT) {
			holder.hotTitleView.setText("热门城市");
			holder.hotCitiesLayout.removeAllViews();
			this.addCityRows(item.hotCities, holder.hotCitiesLayout);
		} else if (type == TYPE_TITLE) {
			holder.titleView.setText(item.title);
		} else {
			holder.cityNameView.setText(item.city.city);
		}
	}

	private View addCityRows(List<City> cities, ViewGroup parent) {
		// The row count is the ceiling of size/3; seven cities give 7/3+1 = 3 rows.
		int rows = cities.size() % 3 != 0 ? cities.size() / 3 + 1 : cities.size() / 3;
		int i, j, k;

		View view = null;
		for (i = 0; i < rows; i++) {
			view = View.inflate(this.cityContext, R.layout.frg_index_select_other_city_item_row, null);
			Button city1Button = (Button) view.findViewById(R.id.city1_tv);
			// Each button is found by its layout id before that id is replaced by the counter
			// value, so later rows still find the buttons in their freshly inflated layouts.
			city1Button.setId(nextViewId++);
			// Buttons start INVISIBLE rather than GONE, so a partial last row keeps its
			// three-column spacing.
			city1Button.setVisibility(View.INVISIBLE);
			Button city2Button = (Button) view.findViewById(R.id.city2_tv);
			city2Button.setId(nextViewId++);
			city2Button.setVisibility(View.INVISIBLE);
			Button city3Button = (Button) view.findViewById(R.id.city3_tv);
			city3Button.setId(nextViewId++);
			city3Button.setVisibility(View.INVISIBLE);

			// k starts at i*3, and j selects the column; the last row stops at the list's end.
			for (j = 0, k = i * 3; k < cities.size() && j < 3; k++, j++) {
				if (j == 0) {
					City city = cities.get(k);
					city1Button.setText(city.city);
					city1Button.setTag(city.city);
					city1Button.setVisibility(View.VISIBLE);
					city1Button.setOnClickListener(this.clickListener);
				} else if (j == 1) {
					City city = cities.get(k);
					city2Button.setText(city.city);
					city2Button.setTag(city.city);
					city2Button.setVisibility(View.VISIBLE);
					city2Button.setOnClickListener(this.clickListener);
				} else if (j == 2) {
					City city = cities.get(k);
					city3Button.setText(city.city);
					city3Button.setTag(city.city);
					city3Button.setVisibility(View.VISIBLE);
					city3Button.setOnClickListener(this.clickListener);
				}
			}
			parent.addView(view);
		}
		// Returns the last row added, or null for an empty list.
		return view;
	}

	class ViewHolder {
		LinearLayout recentCitiesLayout;
		LinearLayout hotCitiesLayout;
		TextView locationView;
		TextView recentTitleView;
		TextView hotTitleView;
		TextView titleView;
		TextView cityNameView;
	}

	class SingleTextHolder {
		TextView cityNameView;
	}

	/**
	 * 定义一个集合列表， 其中以一个热门城市为头项， 最近访问为头项
	 */
	public static class ListItem {
		public int type;
		public String title;
		public City city;
		public List<City> hotCities = new ArrayList<>();
		public List<City> recentCities = new ArrayList<>();
		public String locationCity;
	}

}

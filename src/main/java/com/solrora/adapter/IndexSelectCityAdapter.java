/*
 * Backs a city picker list with five row kinds: the located city, recent cities, hot cities,
 * letter titles and single cities. Each CityItem's viewType picks the layout in createView and the
 * fields read in bindView. Recent and hot rows are grids of three buttons per row built by
 * inflateCityRows. Every tappable city view carries the city name as its tag and shares one
 * external click listener. As a SectionIndexer it maps index letters to the first matching city
 * row.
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

/**
 * 索引城市适配器
 * 
 */
public class IndexSelectCityAdapter extends BaseItemAdapter<IndexSelectCityAdapter.CityItem, IndexSelectCityAdapter.CityViewHolder> implements SectionIndexer
{

	/**
	 * These values are returned by getItemViewType, so they must stay within 0 to
	 * getViewTypeCount() - 1, which is 0 to 4.
	 */
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_RECENT = 1;
	public static final int TYPE_HOT = 2;
	public static final int TYPE_CITY = 3;
	public static final int TYPE_TITLE = 4;

	/**
	 * One section per character, 28 in all, with '#' at both ends; section indexes passed to
	 * getPositionForSection are positions in this string.
	 */
	private String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	/**
	 * Grows with every button made by inflateCityRows and is never reset, so each rebind of a
	 * recent or hot row uses three new ids per button row.
	 */
	private int nextButtonId = 1;
	private View.OnClickListener itemClickListener;

	public IndexSelectCityAdapter(Context context)
	{
		super(context);
	}

	public void setItemClickListener(View.OnClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public Object[] getSections()
	{
		String[] sections = new String[indexLetters.length()];

		for (int i = 0; i < indexLetters.length(); i++)
		{
			sections[i] = String.valueOf(indexLetters.charAt(i));
		}

		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex)
	{
		// Walks from the requested section back toward section 0. If no city's pinyin initial
		// matches a letter, the previous letter is tried: with no 'C' cities, section 'C' jumps to
		// the first 'B' city, or to the first 'A' city if there are none.
		for (int i = sectionIndex; i >= 0; i--)
		{
			for (int j = 0; j < getCount(); j++)
			{
				// When the walk reaches section 0, the return below sits outside the match test.
				// The result is the index of the first item that has a city with non-empty pinyin,
				// whatever its initial.
				if (i == 0)
				{
					for (int k = 0; k <= 9; k++)
					{
						// Location, recent, hot and title items usually have no City and are
						// skipped here.
						City city = ((CityItem) getItem(j)).city;

						if (city == null)
							continue;

						String py = city.cityPinyin;
						if (CommonUtils.StringUtils.isEmpty(py))
							continue;

						if (IndexUtils.match(String.valueOf(py.toUpperCase(Locale.CHINA).charAt(0)), String.valueOf(k)))
						{
							System.out.println("j:" + j);
						}
						return j;
					}
				} else
				{
					City city = ((CityItem) getItem(j)).city;

					if (city == null)
						continue;

					String py = city.cityPinyin;
					if (CommonUtils.StringUtils.isEmpty(py))
						continue;

					// The pinyin is upper-cased before its first character is compared, so
					// lowercase pinyin still matches the capital index letters.
					if (IndexUtils.match(String.valueOf(py.toUpperCase(Locale.CHINA).charAt(0)), String.valueOf(indexLetters.charAt(i))))
					{
						return j;
					}
				}
			}
		}
		// Reached only when no item has a city with non-empty pinyin, for example when the list is
		// empty.
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 5;
	}

	@Override
	public int getItemViewType(int position)
	{
		return ((CityItem) getItem(position)).viewType;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Every position reports section 0.
		return 0;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent)
	{
		CityViewHolder holder = new CityViewHolder();
		// Recent and hot rows share a layout but fill different holder fields, so a view only
		// works for the view type it was created with.
		switch (getItemViewType(position))
		{
		case TYPE_LOCATION:
			convertView = inflater.inflate(R.layout.frg_index_select_location_city_item, null);
			holder.locationCity = (TextView) convertView.findViewById(R.id.location_city_tv);
			break;
		case TYPE_RECENT:
			convertView = inflater.inflate(R.layout.frg_index_select_other_city_item, null);
			holder.recentHeader = (TextView) convertView.findViewById(R.id.header_title_tv);
			holder.recentLayout = (LinearLayout) convertView.findViewById(R.id.cities_ll);
			break;
		case TYPE_HOT:
			convertView = inflater.inflate(R.layout.frg_index_select_other_city_item, null);
			holder.hotHeader = (TextView) convertView.findViewById(R.id.header_title_tv);
			holder.hotLayout = (LinearLayout) convertView.findViewById(R.id.cities_ll);
			break;
		case TYPE_TITLE:
			convertView = inflater.inflate(R.layout.frg_index_city_item_title, null);
			holder.titleHeader = (TextView) convertView.findViewById(R.id.header_title_tv);
			break;
		case TYPE_CITY:
		default:
			convertView = inflater.inflate(R.layout.frg_index_select_city_item, null);
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName_tv);
			break;
		}
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, CityItem item, CityViewHolder holder)
	{
		switch (getItemViewType(position))
		{
		case TYPE_LOCATION:
			holder.locationCity.setText(item.locationCity);
			holder.locationCity.setTag(item.locationCity);
			holder.locationCity.setOnClickListener(itemClickListener);
			break;
		case TYPE_RECENT:
			// A recycled row can still hold the previous rows and header, so both are cleared
			// first. With no recent cities the header stays blank and the container stays empty.
			holder.recentHeader.setText(null);
			holder.recentLayout.removeAllViews();
			if (item.recentCities != null && item.recentCities.size() > 0)
			{
				holder.recentHeader.setText("最近访问城市");
				inflateCityRows(item.recentCities, holder.recentLayout);
			}
			break;
		case TYPE_HOT:
			holder.hotHeader.setText("热门城市");
			holder.hotLayout.removeAllViews();
			// Unlike the recent branch there is no size check; an empty otherCities list yields no
			// rows under the header.
			inflateCityRows(item.otherCities, holder.hotLayout);
			break;
		case TYPE_TITLE:
			holder.titleHeader.setText(item.title);
			break;
		case TYPE_CITY:
		default:
			// City rows require item.city to be non-null.
			holder.cityName.setText(item.city.city);
			break;
		}
	}

	/**
	 * 
	 * 生成城市名称的行
	 * 
	 * @param cities
	 *            城市列表
	 * @param parent
	 *            父级容器
	 * 
	 * @return 最后添加的行
	 */
	private View inflateCityRows(List<City> cities, ViewGroup parent)
	{
		// Rounds up to whole rows of three: 7 cities gives 7 / 3 = 2 plus 1 for the remainder, so
		// 3 rows.
		int rowCount = cities.size() % 3 != 0 ? cities.size() / 3 + 1 : cities.size() / 3;
		View row = null;
		for (int i = 0; i < rowCount; i++)
		{
			row = View.inflate(context, R.layout.frg_index_select_other_city_item_row, null);
			Button city1 = (Button) row.findViewById(R.id.city1_tv);
			// Replacing the layout id means these buttons can no longer be found by their R.id
			// values after this point.
			city1.setId(nextButtonId++);
			// All three slots start invisible so a short last row keeps its spacing: with 7 cities
			// the third row shows only its first button.
			city1.setVisibility(View.INVISIBLE);
			Button city2 = (Button) row.findViewById(R.id.city2_tv);
			city2.setId(nextButtonId++);
			city2.setVisibility(View.INVISIBLE);
			Button city3 = (Button) row.findViewById(R.id.city3_tv);
			city3.setId(nextButtonId++);
			city3.setVisibility(View.INVISIBLE);
			int left = 0;
			// j is the city index and left is the slot in this row; the row stops after three
			// cities or at the end of the list.
			for (int j = i * 3; j < cities.size() && left < 3; j++, left++)
			{

				if (left == 0)
				{
					City city = cities.get(j);
					city1.setText(city.city);
					// The tag carries the city name for the shared click listener, as the location
					// view's tag does.
					city1.setTag(city.city);
					city1.setVisibility(View.VISIBLE);
					city1.setOnClickListener(itemClickListener);
				} else if (left == 1)
				{
					City city = cities.get(j);
					city2.setText(city.city);
					city2.setTag(city.city);
					city2.setVisibility(View.VISIBLE);
					city2.setOnClickListener(itemClickListener);
				} else if (left == 2)
				{
					City city = cities.get(j);
					city3.setText(city.city);
					city3.setTag(city.city);
					city3.setVisibility(View.VISIBLE);
					city3.setOnClickListener(itemClickListener);
				}
			}
			parent.addView(row);
		}

		// Returns the last row added, or null if the list was empty; the callers here ignore it.
		return row;
	}

	/**
	 * 
	 * 城市实体
	 */
	public static class CityItem
	{
		/**
		 * Selects which of the following fields matter: city for TYPE_CITY, locationCity for
		 * TYPE_LOCATION, title for TYPE_TITLE, recentCities and otherCities for the two grid
		 * types.
		 */
		public int viewType;
		public City city;
		public String locationCity;
		public String title;
		public List<City> otherCities = new ArrayList<City>();
		public List<City> recentCities = new ArrayList<City>();
	}

	/**
	 * 
	 * 城市ViewHolder
	 */
	class CityViewHolder
	{
		TextView locationCity;

		LinearLayout recentLayout;
		TextView recentHeader;

		LinearLayout hotLayout;
		TextView hotHeader;

		TextView cityName;
		
		TextView titleHeader;
	}

	/**
	 * 
	 * 文本ViewHolder
	 */
	class TextHolder
	{
		TextView textView;
	}

}

/*
 * Lists recent cities, hot cities and every city of the city database; tapping one saves it among
 * the recent cities and returns its name. The list is filled only when a WeatherCityModel event
 * arrives on the default EventBus, delivered on the main thread to onEventMainThread. The activity
 * registers in initViews and unregisters in onDestroy. The query is started in bindListeners with
 * empty parameters. chooseCity reads cityModel, so a tap can only work after the first event has
 * arrived.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.adapter.MySelectCityAdapter;
import com.solrora.cache.IndexRecentVisitCities;
import com.solrora.mode.WeatherCityModel;
import com.solrora.request.Request;
import com.solrora.request.provider.QueryCityProvider;
import com.solrora.weather.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lists the recently chosen, the hot and all cities of the city database; the tapped city's name
 * is returned as "cityName".
 */
public class SelectCityActivity extends BaseActivity {
    private ListView cityListView;
    private MySelectCityAdapter cityAdapter;
    /**
     * Null until the first event, and chooseCity dereferences it.
     */
    private WeatherCityModel cityModel;
    private Request cityRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initViews() {
        cityListView = (ListView) findViewById(R.id.city_lv);
        cityAdapter = new MySelectCityAdapter(this);
        cityListView.setAdapter(cityAdapter);
        // This registration must be matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindListeners() {
        // Hot and recent cities are buttons whose tag holds the city name.
        cityAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity((String) v.getTag());
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MySelectCityAdapter.ListItem item = cityAdapter.getItem(position);
                // Only city rows react here; recent, hot and title rows are ignored.
                if (item.type == MySelectCityAdapter.TYPE_CITY) {
                    chooseCity(item.city.city);
                }
            }
        });
        cityRequest = new QueryCityProvider(this).createRequest(new HashMap<String, Object>());
        cityRequest.processLocally();
    }

    /**
     * The cities come sorted by pinyin; each new first letter starts with a title row.
     */
    public void onEventMainThread(WeatherCityModel model) {
        cityModel = model;
        List<MySelectCityAdapter.ListItem> items = new ArrayList<MySelectCityAdapter.ListItem>();
        // The recent row is left out when there are no recent cities, so the hot row comes first.
        if (!model.recentVisitCities.isEmpty()) {
            MySelectCityAdapter.ListItem recent = new MySelectCityAdapter.ListItem();
            recent.type = MySelectCityAdapter.TYPE_RECENT;
            recent.recentCities = model.recentVisitCities;
            items.add(recent);
        }
        MySelectCityAdapter.ListItem hot = new MySelectCityAdapter.ListItem();
        hot.type = MySelectCityAdapter.TYPE_HOT;
        hot.hotCities = model.hotCities;
        items.add(hot);
        String letter = null;
        for (City city : model.cities) {
            // A title row is added only when this letter changes; for example, "baoding" and
            // "beijing" share the single title "B".
            String first = city.cityPinyin.substring(0, 1).toUpperCase(Locale.CHINA);
            if (!first.equals(letter)) {
                letter = first;
                MySelectCityAdapter.ListItem title = new MySelectCityAdapter.ListItem();
                title.type = MySelectCityAdapter.TYPE_TITLE;
                title.title = letter;
                items.add(title);
            }
            MySelectCityAdapter.ListItem item = new MySelectCityAdapter.ListItem();
            item.type = MySelectCityAdapter.TYPE_CITY;
            item.city = city;
            items.add(item);
        }
        cityAdapter.setItems(items);
    }

    /**
     * Puts the city first among the recent cities (one row of three) and returns its name.
     */
    private void chooseCity(String cityName) {
        // The chosen city goes first, then older recent cities up to three in all. With recent
        // cities [A, B, C], choosing B gives [B, A, C] and choosing D gives [D, A, B].
        ArrayList<City> recent = new ArrayList<City>();
        for (City city : cityModel.cities) {
            if (city.city.equals(cityName)) {
                recent.add(city);
            }
        }
        for (City city : cityModel.recentVisitCities) {
            if (!city.city.equals(cityName) && recent.size() < 3) {
                recent.add(city);
            }
        }
        // The reordered list is saved through IndexRecentVisitCities before the result is
        // returned.
        new IndexRecentVisitCities(this).setData(recent);
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Lets the user pick a start and end date and lists the detection history entries in that range,
 * with pull-down to reload and pull-up to fetch more. search copies the two date texts into
 * startDate and endDate and sends a SixDetectionGetRequest. The result comes back as a
 * SixMiniteModel on EventBus to onEventMainThread, which replaces or appends rows depending on
 * pullType and then switches between the list and the no-data text. Pulls reuse the dates stored
 * by the last search, so paging only works after a search has run.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.SixDetectionAdapter;
import com.solrora.mode.SixMiniteModel;
import com.solrora.request.SixDetectionGetRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SexMiniteHistoryFragment extends Fragment implements OnClickListener {
	
	private Button searchButton;
	private TextView startTimeView;
	private TextView endTimeView;
	private PullToRefreshListView listView;
	private Context context;
	private String pullType = "down";
	private int index = 0;
	private boolean loading = false;
	private SixDetectionAdapter adapter;
	private SixDetectionGetRequest request;
	private String startDate;
	private String endDate;
	/**
	 * Formats dates chosen in pickDate as year-month-day text, the same form search reads back
	 * from the views.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private LoadingView loadingView;
	private TextView noDataView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EventBus.getDefault().register(this);
		
		adapter = new SixDetectionAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View myFragmentView = inflater.inflate(R.layout.frg_sex_minite_history, container, false);
		
		searchButton = (Button) myFragmentView.findViewById(R.id.search_btn);
		
		startTimeView = (TextView) myFragmentView.findViewById(R.id.starttime_tv);
		
		endTimeView = (TextView) myFragmentView.findViewById(R.id.endtime_tv);
		
		noDataView = (TextView) myFragmentView.findViewById(R.id.nodata_tv);
		
		// Before any search the no-data text is shown and pulls are disabled, since there are no
		// dates to query yet.
		noDataView.setVisibility(View.VISIBLE);
		
		listView = (PullToRefreshListView) myFragmentView.findViewById(R.id.detection_history_lv);
		
		listView.setMode(Mode.DISABLED);
		
		listView.setAdapter(adapter);
		
		loadingView = (LoadingView) myFragmentView.findViewById(R.id.loadingView);
		
		loadingView.setVisibility(View.GONE);
		
		return myFragmentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		searchButton.setOnClickListener(this);
		
		startTimeView.setOnClickListener(this);
		
		endTimeView.setOnClickListener(this);
		
		// This local format shadows the field and uses the default locale; it only fills the
		// initial two texts.
		SimpleDateFormat   dateFormat   =   new   SimpleDateFormat   ("yyyy-MM-dd"); 
		
		// The default range is the last seven days: 7*24*3600*1000 = 604,800,000 ms, which still
		// fits in an int.
		startTimeView .setText(dateFormat.format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000)));
		
		endTimeView .setText(dateFormat.format(new Date(System.currentTimeMillis())));
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulls use startDate and endDate from the last search, not the current texts, so
				// editing dates without searching does not change what the pulls load.
				pullType = "down";
				
				// While a request is pending, a pull only changes pullType.
				if(loading){
					
					return;
					
				}
				
				
				index = 0;
				
				loading = true;
				
				loadHistory(startDate, endDate);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "up";
				
				if(loading){
					
					return;
					
				}
				
				
				// The next page offset equals the number of rows already in the adapter.
				index = adapter.getCount();
				
				loading = true;
				
				loadHistory(startDate, endDate);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.search_btn) {

			search();

		} else if (id == R.id.starttime_tv) {
			
			pickDate(startTimeView);
			
		} else if (id == R.id.endtime_tv) {
			
			pickDate(endTimeView);
			
		}
		
	}

	
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		
		if(null != request){
			// Only the last request is kept, so only that one gets logout here.
			request.logout();
		}
		
		super.onDestroy();
	}
	
	public void onEventMainThread(SixMiniteModel model) {
		
		loading = false;
		
		loadingView.setVisibility(View.GONE);
		
		listView.onRefreshComplete();
		
		if ( pullType.equals("down") ) {
			
			adapter.setItems(model.sixDetections);
			
		} else {
			
			// An empty page leaves the existing rows untouched.
			if ( model.sixDetections.size() > 0 ) {
				
				adapter.addItems(model.sixDetections);
				
			}
			
		}
		
		// Pulls are enabled only when rows exist; a result that leaves the adapter empty brings
		// back the no-data text and turns pulls off.
		if ( adapter.getCount() <= 0 ) {
			
			listView.setMode(Mode.DISABLED);
			
			noDataView.setVisibility(View.VISIBLE);
			
		} else {
			
			listView.setMode(Mode.BOTH);
			
			noDataView.setVisibility(View.GONE);
			
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public void pickDate(final TextView textView) {
		
		// The tag is null until a date has been picked on this view, so the first dialog gets null
		// as its starting Calendar.
		Calendar currCal = (Calendar) textView.getTag();
		
		DialogUtil.showDatePicker(context,currCal,new DialogUtil.EmptyCallback(){
			
			@Override
			public void onConfirm(Object obj) {
				Calendar cal = (Calendar) obj;
				setDate(cal);
			}
			
			void setDate(Calendar cal){
				// Storing the Calendar in the tag lets the next pickDate on this view start from
				// the chosen date.
				textView.setTag(cal);
				textView.setText(dateFormat.format(cal.getTime()));
			}
			
		});
		

		
	}
	
	private void search() {
		
		startDate = startTimeView.getText().toString();
		
		endDate = endTimeView.getText().toString();
		
		if (CommonUtils.StringUtils.isEmpty(startDate)
				|| CommonUtils.StringUtils.isEmpty(endDate)) {
			DialogUtil.showMessage(context, "请选择时间");
			return;
		}
		
		
		loadingView.setVisibility(View.VISIBLE);
		
		// A search always loads a fresh first page.
		index = 0;
		
		pullType = "down";
		
		loadHistory(startDate, endDate);
		
		
	}

	private void loadHistory(String startDate,String endDate) {
		
		// A pull before any search arrives with null dates; the refresh is ended here without
		// sending a request.
		if (CommonUtils.StringUtils.isEmpty(startDate)
				|| CommonUtils.StringUtils.isEmpty(endDate)) {
			listView.onRefreshComplete();
			return;
		}
		
		request = new SixDetectionGetRequest(context, index,pullType,startDate, endDate);
		request.execute();
	}

}

/*
 * Shows a paged list of see-doctor records in a pull-to-refresh list and lets the user open a
 * screen to add one. Loading is asynchronous. loadRecords sends the current pullType and index
 * through a request provider. The result comes back as a SeeDoctorRecordModel posted on EventBus
 * to onEventMainThread, which replaces the list on a pull down or appends to it on a pull up. The
 * loading flag is set by the pull handlers and cleared when a result arrives, so a second pull
 * does not start another request while one is outstanding.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.AddSeeDoctorRecordActivity;
import com.solrora.activity.SeeDoctorRecordActivity;
import com.solrora.adapter.SeeDoctorRecordAdapter;
import com.solrora.mode.SeeDoctorRecordModel;
import com.solrora.request.Request;
import com.solrora.request.provider.SeeDoctorRecordRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SeeDoctorRecordFragment extends Fragment {

	private Context context;
	private PullToRefreshListView listView;
	private Request request;
	private SeeDoctorRecordModel model;
	private SeeDoctorRecordAdapter adapter;
	/**
	 * Sent as the count extra to the add screen; set from data.total on a pull-down result and
	 * increased by data.total on each pull-up result.
	 */
	private int count;
	/**
	 * Either "down" (reload from the start) or "up" (next page); onEventMainThread reads it to
	 * choose between replacing and appending, so it must be set before the request is sent.
	 */
	private String pullType = "down";
	private HeaderView headerView;
	/**
	 * Offset sent with the request: 0 for a pull down, the adapter's current row count for a pull
	 * up.
	 */
	private int index = 0;
	private boolean loading = false;
	private LoadingView loadingView;
	/**
	 * Reset to false on every pull, so the no-more-data message shows at most once per pull.
	 */
	private boolean noMoreToastShown = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EventBus.getDefault().register(this);
		
		// context was set in onAttach, which the framework calls before onCreate, so the adapter
		// receives the host activity.
		adapter = new SeeDoctorRecordAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frg_seedoctor_record,container,false);
		
		loadingView = (LoadingView) layout.findViewById(R.id.loadingView);
		
		listView = (PullToRefreshListView) layout.findViewById(R.id.articles_lv);
		
		// Pull-up stays off until the first result arrives, since there is no page to extend yet.
		listView.setMode(Mode.PULL_FROM_START);
		
		listView.setAdapter(adapter);
		
		((SeeDoctorRecordActivity)getActivity()).getHeaderView().setTitle("就诊记录");
		
		return layout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after any return from the add screen, whatever the result code.
		loadRecords();
	}
	
	
	public void onEventMainThread(SeeDoctorRecordModel model) {
		
		this.model = model;
		
		loadingView.setVisibility(View.GONE);
		
		loading = false;
		
		listView.setMode(Mode.BOTH);
		
		listView.onRefreshComplete();
		
		// A failed result still falls through to the branches below, which read model.data.
		if ( !model.isSuccess ) {
			
			DialogUtil.showMessage(context, R.string.loading_more_error);
			
		}
		
		if ( pullType.equals("down") ) {
			
			if ( model.isSuccess ) {
				
				if ( model.data.total == 0 ) {
					
					Toast.makeText(context, "您还没有添加任何数据,点击右上角添加,去添加吧", Toast.LENGTH_SHORT).show();
					
				}
				
				// With fewer than 10 records in total there is no further page, so pull-up is
				// turned off. For example, total 7 keeps only pull-down, while total 25 leaves
				// both directions on.
				if ( model.data.total < 10 ) {
					
					listView.setMode(Mode.PULL_FROM_START);
					
				} 
			
			}
			
			adapter.setItems(model.data.records);
			
			count = model.data.total;
	
		} else {
			
			// An empty page ends paging; returning here also skips notifyDataSetChanged, since no
			// rows changed.
			if ( model.data.records == null || model.data.records.size() <= 0 ) {
				
				if (!noMoreToastShown) {
					
					DialogUtil.showMessage(context, R.string.loading_no_more);

					noMoreToastShown = true;
					
				}
				
				return;
				
			} else {
				
				adapter.addItems(model.data.records);
				
				count += model.data.total;

			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, using whatever pullType and index the last pull left.
		loadRecords();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		
		if(null != request){
			request.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((SeeDoctorRecordActivity)getActivity()).getHeaderView().getRightBtnTv().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddSeeDoctorRecordActivity.class);
				
				// count is attached only once a result has arrived; before that the extra is
				// absent.
				if ( model != null ) {
					
					intent.putExtra("count", count);
					
				}
				
				noMoreToastShown = true;
				
				startActivityForResult(intent, 1);
				
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				noMoreToastShown = false;
				
				pullType = "down";
				
				// A pull during an outstanding request only records the direction, so the pending
				// result is handled with the new pullType.
				if(loading){
					
					return;
					
				}
				
				index = 0;
				
				loading = true;
				
				loadRecords();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				noMoreToastShown = false;
				
				pullType = "up";
				
				if(loading){
					
					return;
					
				}
				
				// The next page starts after the rows already shown; for example, 10 loaded rows
				// give index 10.
				index = adapter.getCount();
				
				loading = true;
				
				loadRecords();
			}
		});
		
		loadRecords();
	}

	public void loadRecords() {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("pullType", pullType);
		
		params.put("index", index);
		
		// Only the newest request is kept, so onDestroy cancels just that one.
		request = new SeeDoctorRecordRequestProvider(context) .createRequest(params);
		
		request.execute();
		
	}

}

/*
 * Shows a pull-to-refresh list backed by KonwAskAnswerAdapter and keeps it in step with EventBus
 * events. A pull sets pullType and a start index, then calls loadData. KnowAnskAnswerModel replies
 * then replace the items for "down" or append them for "up", and the loading flag blocks further
 * pulls until a reply arrives. Collection events find rows by getUseMedecineId and update their
 * collected flag and count. The fragment registers with EventBus in onCreate and, in onDestroy,
 * unregisters and cancels any pending request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.KonwAskAnswerAdapter;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.CollectModel;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.mode.InformationCollectModel;
import com.solrora.mode.KnowAnskAnswerModel;
import com.solrora.request.Request;
import com.solrora.request.provider.PagedRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * @Description  知晓详解
 */
public class KnowAskAnswerFragment extends Fragment{
	
	/**
	 * Returned by every getInstance call, so callers share one fragment together with its adapter
	 * and paging state.
	 */
	private static KnowAskAnswerFragment instance;
	private PullToRefreshListView listView;
	private KonwAskAnswerAdapter adapter;
	private LoadingView loadingView;
	private Context context;
	private Request request;

	private List<RightMedicine> medicines;
	
	/**
	 * Records which pull started the pending request; the reply handler reads it to choose between
	 * replacing and appending. It starts as "down", so the first load replaces the list.
	 */
	private String pullType = "down";
	
	/**
	 * Start offset sent with the request: 0 for a pull-down, and the adapter's item count for a
	 * pull-up.
	 */
	private int index = 0;
	/**
	 * True while a pull-triggered request is outstanding; the refresh listener ignores new pulls
	 * until the reply handler clears it.
	 */
	private boolean loading = false;
	
	public static KnowAskAnswerFragment getInstance(){
		if(instance==null){
			instance = new KnowAskAnswerFragment();
		}
		return instance;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // context is already set here because onAttach runs before onCreate.
        adapter = new KonwAskAnswerAdapter(context);
    }
    
    @Override
    public void onAttach(Activity activity){
    	context = activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.frg_right_medication, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.loadingView);
        listView = (PullToRefreshListView) root.findViewById(R.id.articles_lv);
        // Only pull-down is allowed until the first reply shows whether more pages may exist.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        return root;
    }
    
    public void onEventMainThread(KnowAnskAnswerModel model) {
		loadingView.setVisibility(View.GONE);
		loading = false;
		listView.setMode(Mode.BOTH);
    	listView.onRefreshComplete();
    	if(pullType.equals("down")){
    		// A first page under 10 items means there is nothing more to fetch, so pull-up is
    		// turned off again: 7 items leaves only pull-down, while 10 or more keeps BOTH.
    		if(model.rightMedicine.size()<10){
    			listView.setMode(Mode.PULL_FROM_START);
    		}
    		adapter.setItems(model.rightMedicine);
    	}else{
    		// A null or empty page on pull-up keeps the current items and returns before the
    		// adapter is notified.
    		if (model.rightMedicine == null || model.rightMedicine.size() <= 0) {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;
			}
    		adapter.addItems(model.rightMedicine);
    	}
    	medicines = model.rightMedicine;
    	adapter.notifyDataSetChanged();
    	// The items are already applied when a failed reply is reported, so the error message
    	// follows the list update.
    	if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
			return;
		}
    }
    
    /**
     * 更新知晓详解列表的收藏状态
     * @param model
     */
	public void onEventMainThread(CollectModel model) {

		// Only "KnowAskAnswer" events apply. toDelete 1 marks matching rows collected and 0
		// unmarks them; any other value changes nothing but still refreshes the list. Every row
		// with the id is updated, not just the first.
		if (model.type.equals("KnowAskAnswer")) {
			long cmsid = model.cmsid;
			if(model.toDelete == 1){
				for(int i =0;i<adapter.getItems().size();i++){
					if(cmsid == adapter.getItem(i).getUseMedecineId()){
						adapter.getItem(i).setIsCollection(true);
					}
				}
			}else if(model.toDelete == 0){
				for(int i =0;i<adapter.getItems().size();i++){
					if(cmsid == adapter.getItem(i).getUseMedecineId()){
						adapter.getItem(i).setIsCollection(false);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
    /**
     *  收藏和取消收藏 3-知晓详解
     * @param model
     */
    public void onEventMainThread(InformationCollectModel model) {
    	if(model.isSuccess&&model.inttype==3){
    		long useMedecineId = model.knowAskAnswer.getUseMedecineId();
    		for(int j =0;j<adapter.getItems().size();j++){
    			if(adapter.getItem(j).getUseMedecineId()==useMedecineId){
    				adapter.getItem(j).setIsCollection(model.knowAskAnswer.isCollection());
    				// The row takes the event's count plus one rather than its own count
    				// incremented, and only the first row with that id changes.
    				adapter.getItem(j).setCollectAmout(model.knowAskAnswer.getCollectAmout()+1);
    				adapter.notifyDataSetChanged();
    				break;
    			}
    		}
    	}
    }
    
    /**
     *  取消收藏和无收藏 3-知晓详解
     * @param model
     */
    public void onEventMainThread(DelInformationCollectModel model) {
    	if(model.isSuccess&&model.inttype==3){
    		long useMedecineId = model.knowAskAnswer.getUseMedecineId();
    		for(int j =0;j<adapter.getItems().size();j++){
    			if(adapter.getItem(j).getUseMedecineId()==useMedecineId){
    				adapter.getItem(j).setIsCollection(model.knowAskAnswer.isCollection());
    				// Mirrors the add handler, except that the row takes the event's count minus
    				// one.
    				adapter.getItem(j).setCollectAmout(model.knowAskAnswer.getCollectAmout()-1);
    				adapter.notifyDataSetChanged();
    				break;
    			}
    		}
    	}
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Rebinds every visible row when the fragment returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy(){
    	EventBus.getDefault().unregister(this);
        // request holds only the latest loadData request, so that is the one cancelled.
        if(request!=null)request.cancel();
        super.onDestroy();
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "down";
				if(!loading){
					index = 0;
					loading = true;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "up";
				if(!loading){
					// Appending continues from the current count: with 20 items loaded, index 20
					// is sent.
					index = adapter.getCount();
					loading = true;
					loadData();
				}
			}
		});
        initEmptyState();
        // The first load runs with the initial "down" and index 0, so its reply replaces the list.
        loadData();
    }
	
	private void initEmptyState() {
	}

    /**
     * Builds the paging parameters from the current pullType and index, so callers set both first.
     * The request is kept in a field so onDestroy can cancel it.
     */
    public void loadData() {
    	HashMap<String, Object> params = new HashMap<>();
		params.put("pullType", pullType);
		params.put("index", index);
		params.put("type", "2");
		PagedRequestProvider provider = new PagedRequestProvider(context, 2);
		request = provider.createRequest(params);
		request.execute();
	}
}

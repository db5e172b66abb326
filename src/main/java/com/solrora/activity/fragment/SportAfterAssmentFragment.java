/*
 * Shows a list of post-exercise assessment items and lets the user tick the ones that apply, or a
 * separate none row. On confirm it turns the choice into a single severity that picks the
 * follow-up dialog. The list is fetched by SportAfterAssessmentRequest when the view is created,
 * on pull-down and from the retry text. The result arrives as a SportAfterAssmentModel on
 * EventBus; on success with code 0 the adapter is filled and pulling is switched off. Severity 0
 * or 2 leads on confirm to SportActivity, severity 1 sends a PauseSportRequest, and both paths
 * finish the host activity.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.NoScrollListView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.SportActivity;
import com.solrora.adapter.SportAfterAssmentAdapter;
import com.solrora.dao.SportAfterAssesment;
import com.solrora.mode.SportAfterAssmentModel;
import com.solrora.request.PauseSportRequest;
import com.solrora.request.SportAfterAssessmentRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SportAfterAssmentFragment extends Fragment {
	private Context context;
	private PullToRefreshScrollView scrollView;
	private SportAfterAssmentAdapter adapter;
	private NoScrollListView listView;
	private CheckBox selectAllBox;
	private TextView okButton;
	private RelativeLayout loadFailLayout;
	private TextView subtitleView;
	private TextView clickAgainView;
	private TextView tipContentView;
	private SportAfterAssessmentRequest assessmentRequest;
	private boolean hasLoaded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// context comes from onAttach, which runs before onCreate.
		adapter = new SportAfterAssmentAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.frg_sport_after_assment, container, false);

		scrollView = (PullToRefreshScrollView) myFragmentView.findViewById(R.id.ptr_sc);
		
		loadFailLayout = (RelativeLayout) myFragmentView.findViewById(R.id.layout_load_fail);
		loadFailLayout.setVisibility(View.GONE);
		clickAgainView = (TextView) myFragmentView.findViewById(R.id.tv_click_again);
		tipContentView = (TextView) myFragmentView.findViewById(R.id.tv_tixing_content);
		
		listView = (NoScrollListView) myFragmentView.findViewById(R.id.nlv);
		listView.setAdapter(adapter);
		
		
		// The none row's checkbox is handed to the adapter through setCheckBox, and the ok handler
		// reads it to tell a none answer apart from picked items.
		View noneRow = View.inflate(context, R.layout.item_sport_before_assement, null);
		selectAllBox = (CheckBox) noneRow.findViewById(R.id.cb);
		adapter.setCheckBox(selectAllBox);
		noneRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing none clears every picked item and ticks the none box. The tick sits
				// inside the loop, so with an empty list the box is left as it was.
				adapter.clearSelected();
				List<SportAfterAssesment> list = adapter.getItems();
				for (SportAfterAssesment item : list) {
					item.setIschecked(false);
					adapter.notifyDataSetChanged();
					selectAllBox.setChecked(true);
				}
			}
		});
		
		okButton = (TextView) myFragmentView.findViewById(R.id.tv_ok);
		
		
		return myFragmentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	

	public void onEventMainThread(SportAfterAssmentModel event) {
		// isSuccess with a nonzero code shows the failure layout and leaves the refresh running;
		// isSuccess false only ends the refresh as failed.
		if (event.isSuccess) {
			loadFailLayout.setVisibility(View.GONE);
			if (event.code == 0) {
				scrollView.onRefreshComplete(true);
				// Once items are loaded, pull-down is turned off, so pulling no longer fetches the
				// list again.
				scrollView.setMode(Mode.DISABLED);
				adapter.setItems(event.list);
				adapter.notifyDataSetChanged();
			} else {
				loadFailLayout.setVisibility(View.VISIBLE);
			}
		}else{
			scrollView.onRefreshComplete(false);
		}
		
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (assessmentRequest != null) {
			assessmentRequest.logout();

		}
		super.onDestroy();
	}

	private void submitAssessment() {
		// Sends the pause using the process name and reminder interval held by the application;
		// the caller finishes the activity right after, without waiting for a result.
		new PauseSportRequest(context, FeeDoctorApplication.getProcessName(), FeeDoctorApplication.getReminderInterval()).execute();
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// severity: 0 = none, 1 = stop today, 2 = reduce the amount
				int severity;
				// A ticked none box takes precedence over any selected items.
				if (selectAllBox.isChecked()) {
					severity = 0;
				}else{
					List<SportAfterAssesment> selectedItems = adapter.getSelectedItems();
					// When neither none nor any item is chosen, the user is asked to choose and
					// nothing else happens.
					if (adapter.getSelectedItems().size() == 0) {
						DialogUtil.showMessage(context, "您还没有选择");
						return;
					}
					severity = 0;
					// Any item with severity 1 fixes the result at 1; otherwise the highest value
					// wins. For example, severe values 2, 1, 2 give 1, and values 0, 2 give 2.
					for (SportAfterAssesment item : selectedItems) {
						if (item.getSevere() == 1) {
							severity = item.getSevere();
						}else if (severity != 1) {
							if (item.getSevere() > severity) {
								severity = item.getSevere();
							}
						}
					}
				}
				// A severity other than 0, 1 or 2 (for example 3 with no item at 1) matches
				// neither branch, so no dialog is shown.
				if (severity == 0  || severity == 2) {
					String content = "";
					if (severity == 0) {
						content = "您确定今天不存在上述情形";
					}else{
						content = "如果你感到症状轻，可减量执行。请按时服药";
					}
					DialogUtil.showCustomDialog(context, "提醒", content, false, new DialogUtil.Callback<Void>() {

						@Override
						public void onConfirm(Void object) {
							// Confirming moves on to SportActivity and closes this screen;
							// cancelling leaves the user on the list to change the choice.
							Intent intent = new Intent();
							intent.setClass(context, SportActivity.class);
							startActivity(intent);
							((Activity)context).finish();
						}

						@Override
						public void onCancel(Void object) {
							
						}

					}, R.string.cancel, R.string.ok);
				}else if (severity == 1) {
					DialogUtil.showCustomDialog(context, "提醒", "建议您今天暂停执行方案，或者向您的医生咨询", false, new DialogUtil.Callback<Void>() {

						@Override
						public void onConfirm(Void object) {
							submitAssessment();
							((Activity)context).finish();
						}

						@Override
						public void onCancel(Void object) {
						}
					}, R.string.cancel, R.string.ok);
				}
			}
		});
		
		
		scrollView.setMode(Mode.PULL_FROM_START);
		// The refresh indicator is shown up front to match the initial loadAssessment call below.
		scrollView.setRefreshing();
		scrollView.setRefreshing(true);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				 // Without a connection the pull ends as failed and no request is sent.
				 if (ConnectionDetector.isConnected(context)) {
					 loadAssessment();
                 }else{
                	 scrollView.onRefreshComplete(false);

                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {

                         }
                     }, 3000);

                 }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		// The initial load is sent even when offline; the check below then shows the failure
		// layout with the connect prompt.
		loadAssessment();
		
		if(!ConnectionDetector.isConnected(context)){
			loadFailLayout.setVisibility(View.VISIBLE);
			tipContentView.setText(context.getString(R.string.str_open_connect));
		}
		clickAgainView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry only acts when connected; it hides the failure layout and shows the
				// refresh indicator again while the request runs.
				if (ConnectionDetector.isConnected(context)) {
					loadAssessment();
					loadFailLayout.setVisibility(View.GONE);
					scrollView.setRefreshing();
					scrollView.setRefreshing(true);
				}
			}
		});
	}

	public void loadAssessment(){
		// Each load replaces the stored request, so onDestroy logs out only the latest one.
		assessmentRequest = new SportAfterAssessmentRequest(context, "");
		assessmentRequest.execute();
	}
}

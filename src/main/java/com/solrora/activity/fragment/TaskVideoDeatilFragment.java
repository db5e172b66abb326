/*
 * Shows the details of one TaskVideo passed in the "taskVideo" argument: cover and doctor images,
 * text fields, and a cover that opens the video URL in an external player when tapped. Views are
 * looked up in onCreateView and filled in onViewCreated, so both depend on onCreate having already
 * read the argument. The fragment also subscribes to TaskVideoModel events and can start a
 * TaskVideoRequestProvider request, which onDestroy cancels.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.TaskVideoDeatilActivity;
import com.solrora.adapter.TaskVideoAdapter;
import com.solrora.dao.TaskVideo;
import com.solrora.mode.TaskVideoModel;
import com.solrora.request.Request;
import com.solrora.request.provider.TaskVideoRequestProvider;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TaskVideoDeatilFragment extends Fragment {
	public static final int REQUEST_RECORD = 101;
	public static final int REQUEST_EDIT = 102;

	private TaskVideoModel model;
	private TaskVideoAdapter adapter;

	private Context context;
	private PullToRefreshListView listView;

	private String pullType = "down";
	private boolean loading = false;
	private Request request;

	private LoadingView loadingView;

	private HeaderView headerView;
	private TaskVideo taskVideo;
	private ImageView coverImage,doctorFace;
	private TextView publishDate,publishDesc,doctorName,correctness,doctorDesc,date,doctorNameView;

	private DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// context is already set here because onAttach runs before onCreate.
		adapter = new TaskVideoAdapter(context);
		// The arguments must hold a TaskVideo under this key; a missing bundle throws here, and a
		// missing entry leaves taskVideo null, which then fails in onViewCreated.
		taskVideo = (TaskVideo)getArguments().getSerializable("taskVideo");
		// Images are cached in memory and on disk and drawn with corners rounded by 5 pixels.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(5)) 
		        .build();
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach; the adapter and request provider later use this activity
		// as their context.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_videodeatil_task,
				container, false);
		coverImage= (ImageView)rootView.findViewById(R.id.iv_title);
		doctorFace= (ImageView)rootView.findViewById(R.id.pic_iv);
		publishDate= (TextView) rootView.findViewById(R.id.pulish_date);
		publishDesc= (TextView) rootView.findViewById(R.id.publish_disc);
		doctorName= (TextView) rootView.findViewById(R.id.tv_doctor);
		correctness= (TextView) rootView.findViewById(R.id.isccrect);
		doctorDesc= (TextView) rootView.findViewById(R.id.doctor_disc);
		date= (TextView) rootView.findViewById(R.id.tv_date);
		((TaskVideoDeatilActivity) getActivity()).getHeaderView().setTitle("视频详情");
		// The cast above requires the host to be TaskVideoDeatilActivity; any other host throws
		// ClassCastException.
		return rootView;
	}

	public void onEventMainThread(TaskVideoModel model) {
		this.model = model;
		// loadingView is never assigned in this class, so it is checked for null before use.
		// It is registered on the bus in onCreate, so any such event posted by
		// another screen reaches it.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		loading = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {

		// Unregistering and cancelling any started request before super.onDestroy keeps late
		// results from reaching this fragment.
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageLoader.getInstance().displayImage(taskVideo.getVideoimage(), coverImage, displayOptions);
		ImageLoader.getInstance().displayImage(taskVideo.getDoctorFace(), doctorFace, displayOptions);
		coverImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting data and type together marks the URL as MP4 video, so the system offers
				// a video player; if no activity matches, startActivity throws
				// ActivityNotFoundException.
				Uri uri = Uri.parse(taskVideo.getVideourl());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
				
			}
		});
		publishDate.setText(taskVideo.getVideoname());
		publishDesc.setText(taskVideo.getVideodes());
		doctorName.setText(taskVideo.getDoctorname());
		correctness.setText(taskVideo.getIscorrect());
		doctorDesc.setText(taskVideo.getDoctordes());
		date.setText(taskVideo.getDate());

	}
	
	/**
	 * Builds the request from pullType, which stays "down" in this class, and keeps it in request
	 * so onDestroy can cancel it.
	 */
	public void requestVideo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		request = (new TaskVideoRequestProvider(context)).createRequest(params);
		request.execute();
	}
}

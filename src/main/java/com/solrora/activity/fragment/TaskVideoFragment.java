/*
 * Lists the videos uploaded for a task and lets the user record and edit a new one. Each load goes
 * through requestVideos. Its TaskVideoModel reply arrives over EventBus and either replaces the
 * list (pull down) or appends to it (pull up), depending on pullType at the moment the reply
 * lands. Recording runs as a chain of activity results: a confirm dialog starts
 * MediaRecoderActivity, its file path goes to EditVideoActivity, and returning from editing
 * reloads the list. The loading flag blocks new pull requests until a reply or a missing
 * connection clears it.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.EditVideoActivity;
import com.solrora.activity.MediaRecoderActivity;
import com.solrora.activity.TaskVideoActivity;
import com.solrora.adapter.TaskVideoAdapter;
import com.solrora.dao.TaskVideo;
import com.solrora.mode.DelVideoModel;
import com.solrora.mode.TaskVideoModel;
import com.solrora.request.Request;
import com.solrora.request.provider.TaskVideoRequestProvider;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskVideoFragment extends Fragment {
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
	private RelativeLayout noVideoLayout;
	private LinearLayout takeVideoLayout;
	private TaskVideo taskVideo;
	private long taskId;
	private String startDate;
	private DisplayImageOptions displayOptions;
	private ConnectionDetector connectionDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// context is set because onAttach runs before onCreate; the adapter and the
		// ConnectionDetector both depend on it.
		adapter = new TaskVideoAdapter(context);
		taskVideo = (TaskVideo) getArguments().getSerializable("taskVideo");
		// Bundle.getLong returns 0 when taskId is absent, and getString returns null for a missing
		// startDate; both values are only forwarded to the editing screen.
		taskId = getArguments().getLong("taskId");
		startDate = getArguments().getString("startDate");
		// Empty or failed image URIs fall back to the default user photo, and EXIF orientation is
		// applied.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.user_photo_default)
				.showImageOnFail(R.drawable.user_photo_default)
				.displayer(new RoundedBitmapDisplayer(5))
				.considerExifParams(true).build();

		connectionDetector = new ConnectionDetector(context);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_video_task, container,
				false);
		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.articles_lv);
		// Only pull-from-start is enabled, so the pull-up callback, which sets pullType to "up", is
		// not expected to fire.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		noVideoLayout = (RelativeLayout) rootView.findViewById(R.id.ll_novideo);
		takeVideoLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_take_video);
		listView.setAdapter(adapter);
		((TaskVideoActivity) getActivity()).getHeaderView().setTitle("上传视频");
		// The cast above requires the host to be TaskVideoActivity.
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_RECORD:
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK with no data does nothing, while an empty path is treated like a
				// cancelled recording.
				if (data != null) {
					String filePath = data.getStringExtra("path");
					if (!TextUtils.isEmpty(filePath)) {
						Log.d("test", filePath);
						Intent intent = new Intent(getActivity(),
								EditVideoActivity.class);
						// These extra key strings must match the ones EditVideoActivity reads.
						intent.putExtra("taskId", taskId);
						intent.putExtra("filPath", filePath);
						intent.putExtra("stratDate", startDate);
						startActivityForResult(intent, REQUEST_EDIT);
					} else {
						DialogUtil.showMessage(context,
								context.getString(R.string.recoderCancle));
					}
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				DialogUtil.showMessage(context,
						context.getString(R.string.recoderCancle));
			} else {
				DialogUtil.showMessage(context,
						context.getString(R.string.recoderFail));
			}
			break;
		case REQUEST_EDIT:
			// Any result from editing reloads the list, whatever its result code.
			requestVideos();
			break;
		}
	}

	public void onEventMainThread(DelVideoModel model) {
		if (model.isSuccess) {
			// A successful reply with a code other than 0 shows nothing and does not reload.
			if (model.code == 0) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				requestVideos();
			}
		} else {
			Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void onEventMainThread(TaskVideoModel model) {
		this.model = model;
		loadingView.setVisibility(View.GONE);
		loading = false;
		// This runs before the branches, so the pull indicator and loading flag are reset even on
		// failure or on the early return below.
		listView.onRefreshComplete();
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
		if (pullType.equals("down")) {
			// The empty-state view is only toggled for a successful reply; on failure it keeps its
			// previous state.
			if (model.isSuccess)
				if (model.taskVideos.size() == 0) {
					noVideoLayout.setVisibility(View.VISIBLE);
				} else {
					noVideoLayout.setVisibility(View.GONE);
				}
			// 倒序显示
			ArrayList<TaskVideo> videos = new ArrayList<TaskVideo>();
			// Example: taskVideos [A, B, C] becomes [C, B, A], so the last item of the reply shows
			// first.
			for (int i = model.taskVideos.size() - 1; i >= 0; i--) {
				videos.add(model.taskVideos.get(i));
			}
			adapter.setItems(videos);
		} else {
			// An empty page on pull-up shows a no-more message and returns before
			// notifyDataSetChanged, leaving the list as it was.
			if (null == model.taskVideos || model.taskVideos.size() <= 0) {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;
			}
			adapter.addItems(model.taskVideos);
		}
		adapter.notifyDataSetChanged();
	}

	private void resetState() {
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
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The dialog warns that videos can be large; only confirming starts MediaRecoderActivity
		// for REQUEST_RECORD, and cancelling does nothing.
		takeVideoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showYellowConfirmDialog(
						context,
						"提示",
						"因为视频文件可能较大，建议在WIFI环境下拍摄并上传",
						false,
						new DialogUtil.Callback<Void>() {

							@Override
							public void onConfirm(Void callbackData) {
								startRecording(callbackData);
							}

							public void startRecording(Void callbackData) {
								Intent intent = new Intent(context,
										MediaRecoderActivity.class);
								startActivityForResult(intent, REQUEST_RECORD);
							}

							@Override
							public void onCancel(Void callbackData) {
								doNothing(callbackData);
							}

							public void doNothing(Void callbackData) {
							}
						});
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pullType is set before the loading check, so even a skipped pull changes how the
				// pending reply is merged.
				pullType = "down";
				if (loading) {
					return;
				}
				loading = true;
				requestVideos();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "up";
				if (loading) {

				} else {
					loading = true;
					requestVideos();
				}

			}
		});
		// This first load does not set loading, so a pull during it can start a second request.
		requestVideos();
	}

	public void requestVideos() {
		// Without a connection no request is sent and no message is shown; the refresh is ended
		// and loading cleared so the next pull can try again.
		if (!connectionDetector.isConnected()) {
			listView.onRefreshComplete();
			loading = false;
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("pullType", pullType);
			// Each request sent replaces the field, so onDestroy cancels only the most recent one.
			request = (new TaskVideoRequestProvider(context))
					.createRequest(params);
			request.execute();
		}
	}
}

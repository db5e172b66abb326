/*
 * Lists task videos with a thumbnail, a name, a correction status and a description. Tapping a row
 * opens TaskVideoDeatilActivity with the whole item as the "item" extra. A long press asks for
 * confirmation and then sends a DeleteVideoRequest for the video's id when a connection is
 * available.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.TaskVideoDeatilActivity;
import com.solrora.dao.TaskVideo;
import com.solrora.request.DeleteVideoRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class TaskVideoAdapter extends
		BaseItemAdapter<TaskVideo, TaskVideoAdapter.TaskVideoHolder> {

	private PraiseRequest praiseRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private ReplyRequest replyRequest;
	private View.OnClickListener clickListener;
	private String label;
	private GenerateGridImageView gridImage;
	private SparseBooleanArray expandedState = new SparseBooleanArray();
	/**
	 * circle_default is shown while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnLoading(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).build();
	/**
	 * Created with the adapter's context and checked before each delete request.
	 */
	private ConnectionDetector connectionDetector;

	public TaskVideoAdapter(Context context) {
		super(context);
		connectionDetector = new ConnectionDetector(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		TaskVideoHolder holder = new TaskVideoHolder();
		View item = inflater.inflate(R.layout.frg_task_video_item, null);
		holder.picture = (ImageView) item.findViewById(R.id.pic_iv);
		holder.date = (TextView) item.findViewById(R.id.date_tv);
		holder.correct = (TextView) item.findViewById(R.id.iscorrect);
		holder.content = (TextView) item.findViewById(R.id.content_tv);

		holder.rootView = item;
		item.setTag(holder);
		return item;
	}

	@Override
	protected void bindView(int position, final TaskVideo item,
			TaskVideoHolder holder) {
		// An empty description shows the video_none_reply text instead.
		if (!CommonUtils.StringUtils.isEmpty(item.getVideodes())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(item.getVideodes());
		} else {
			holder.content.setText(R.string.video_none_reply);
		}
		holder.correct.setText(item.getIscorrect());
		// The name view is written only for a non-empty name.
		if (!CommonUtils.StringUtils.isEmpty(item.getVideoname())) {
			holder.date.setText(item.getVideoname());
		}
		// Both handlers are set again on every bind so they act on the item now shown.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TaskVideoDeatilActivity.class);
				intent.putExtra("item", item);
				context.startActivity(intent);
			}
		});
		// Returning true consumes the long press, so the row's click handler does not also fire.
		holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				DialogUtil.showCancelableDialog(context, "提示信息",
						"确定要删除吗？", new DialogUtil.EmptyCallback() {
							@Override
							public void onConfirm(Object param) {
								// The dialog's param is cast to Void before confirmDelete runs.
								confirmDelete((Void) param);
							}

							public void confirmDelete(Void param) {
								// With no connection the delete is skipped without notice; the
								// request carries only the video id, under "videoid".
								if (connectionDetector.isConnected()) {
									HashMap<String, Object> parameters = new HashMap<String, Object>();
									parameters.put("videoid", item.getVideoid());
									DeleteVideoRequest request = new DeleteVideoRequest(
											context, parameters);
									request.execute();

								}
							}
						});
				return true;
			}
		});
		// Clears the thumbnail left by the row's previous item before the new image loads.
		holder.picture.setImageBitmap(null);
		// The stored image path is turned into an absolute URL before loading.
		ImageLoader.getInstance().displayImage(
				CommonUtils.toAbsoluteUrl(item.getVideoimage()), holder.picture,
				imageOptions);
	}

	class TaskVideoHolder {
		View rootView;
		ImageView picture;
		TextView date;
		TextView content;
		TextView correct;
	}
}

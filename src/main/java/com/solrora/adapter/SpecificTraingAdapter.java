/*
 * Shows training videos as rows with a banner image and a title, backed by a list the adapter
 * holds. setVideos replaces that list and addVideos appends to it, and both refresh the view
 * through notifyDataSetChanged. getView reuses convertView when one is given, keeping the holder
 * in the view tag, and bindVideo fills the holder.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SpecificTraingVideo;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecificTraingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<SpecificTraingVideo> videos = new ArrayList<SpecificTraingVideo>();

	public List<SpecificTraingVideo> getVideos() {
		return videos;
	}

	/**
	 * The passed list is kept by reference, not copied, so the caller's later changes show here
	 * and addVideos appends into the caller's list. A null list makes the next getCount throw
	 * NullPointerException.
	 */
	public void setVideos(List<SpecificTraingVideo> videos) {
		this.videos = videos;
		this.notifyDataSetChanged();
	}

	public void addVideos(List<SpecificTraingVideo> videos) {
		this.videos.addAll(videos);
		this.notifyDataSetChanged();
	}

	public SpecificTraingAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * An empty title or banner leaves that view untouched. The banner path is made absolute before
	 * it is loaded.
	 */
	protected void bindVideo(final SpecificTraingVideo item, SpecificTraingViewHolder holder) {
		if (!TextUtils.isEmpty(item.getVideoTitle()))
			holder.descText.setText(item.getVideoTitle());
		if (!TextUtils.isEmpty(item.getVideoBanner()))
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getVideoBanner()), holder.banner);
	}

	class SpecificTraingViewHolder {
		private ImageView banner;
		private TextView descText;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports an id of 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SpecificTraingViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// stored in the tag. Otherwise the tag already holds the holder made earlier.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.specific_traing_vedio_item, null);
			holder = new SpecificTraingViewHolder();
			holder.banner = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (SpecificTraingViewHolder) convertView.getTag();
		}
		bindVideo(videos.get(position), holder);
		return convertView;
	}
}

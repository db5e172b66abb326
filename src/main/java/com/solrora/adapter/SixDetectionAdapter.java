/*
 * Lists detection records as rows showing a timestamp, a step count and a distance in meters.
 * createView inflates a row and caches its three TextViews in a holder stored as the view tag.
 * bindView writes the item's values into them, appending a fixed unit label after the meters and
 * the steps.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.SixDetection;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SixDetectionAdapter extends BaseItemAdapter<SixDetection, SixDetectionAdapter.SixDetectionViewHolder> {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public SixDetectionAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SixDetectionViewHolder holder = new SixDetectionViewHolder();
		View view = inflater.inflate(R.layout.frg_six_detection_item, null);
		holder.datetime=(TextView) view.findViewById(R.id.datetime_tv);
		holder.stepCount=(TextView) view.findViewById(R.id.step_count_tv);
		holder.meters=(TextView) view.findViewById(R.id.meters_tv);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(int position, SixDetection item, SixDetectionViewHolder holder) {
		
		holder.meters.setText(item.getMeters()+"米");
		holder.stepCount.setText(item.getSteps()+"步");
		// The datetime string is shown exactly as stored; no date formatting is applied here.
		holder.datetime.setText(item.getDatetime());
		
	}

	class SixDetectionViewHolder {
		TextView datetime;
		TextView stepCount;
		TextView meters;
	}

}

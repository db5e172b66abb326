/*
 * Renders one entry of a day's sport history. A zero duration marks an entry still waiting for
 * assessment: its waitAppraise label is shown, and tapping the row opens SportCompleteActivity
 * with the entry's codes and, when it parses, the used time taken from the end time text.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.SportCompleteActivity;
import com.solrora.dao.SportHistoryRecord;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SportHistoryItemAdapter
		extends
		BaseItemAdapter<SportHistoryRecord.SportRecord2, SportHistoryItemAdapter.SportItemHolder> {
	private PraiseRequest praiseRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private ReplyRequest replyRequest;
	private View.OnClickListener clickListener;
	private String label;
	private GenerateGridImageView gridImage;
	private SparseBooleanArray expandedState = new SparseBooleanArray();
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnLoading(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).build();

	public SportHistoryItemAdapter(Context context) {
		super(context);

	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SportItemHolder holder = new SportItemHolder();
		View item = inflater.inflate(R.layout.layout_sport_history, null);

		holder.sportTime = (TextView) item.findViewById(R.id.tv_sportTime);
		holder.sportName = (TextView) item.findViewById(R.id.tv_sportName);
		holder.costTime = (TextView) item.findViewById(R.id.tv_costTime);
		holder.waitAppraise = (TextView) item.findViewById(R.id.tv_waitAppraise);
		holder.rootView = item;
		item.setTag(holder);
		return item;
	}

	@Override
	protected void bindView(int position, final SportHistoryRecord.SportRecord2 record,
			SportItemHolder holder) {
		// Fields go to views as the getters name them here: end time into costTime, sport name
		// into sportTime, and start time into sportName.
		holder.costTime.setText(record.getEndTime());
		holder.sportTime.setText(record.getSportName());
		// Both branches set visibility because a recycled row may still show the label from an
		// earlier entry.
		if(record.getDuration()==0){
			holder.waitAppraise.setVisibility(View.VISIBLE);
		}else {
			holder.waitAppraise.setVisibility(View.INVISIBLE);
		}
		holder.sportName.setText(record.getStartTime());
		// Replaced on every bind so the handler reads the current record; rows with a non-zero
		// duration ignore taps.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(record.getDuration()==0){
					Intent intent=new Intent(context,SportCompleteActivity.class);
					// The sporttype extra carries getCalories, and sportsubcode carries getRemark.
					intent.putExtra("sporttype",record.getCalories());
					intent.putExtra("sportsubcode",record.getRemark());
					if(!TextUtils.isEmpty(record.getEndTime())){
						// Takes the text before "分钟", so "30分钟" gives "30"; a value without
						// "分钟", such as "30", is taken whole.
						int unit=record.getEndTime().indexOf("分钟");
						String endTime=unit>=0?record.getEndTime().substring(0,unit):record.getEndTime();
						// useTime is added only for a numeric prefix: "30分钟" adds 30, while text
						// such as "abc" leaves the extra out.
						if(CommonUtils.StringUtils.isNumeric(endTime)){
							intent.putExtra("useTime",Integer.parseInt(endTime));
						}
					}

					context.startActivity(intent);
				}


			}
		});
	}

	/**
	 * Stored as the row tag by createView; rootView is the whole row and takes the click.
	 */
	class SportItemHolder {
		View rootView;
		TextView sportTime;
		TextView sportName;
		TextView costTime;
		TextView waitAppraise;
	}
}

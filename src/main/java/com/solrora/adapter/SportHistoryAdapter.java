/*
 * Lists sport history grouped by date. Each outer row shows a record date and hosts a
 * LinearLayoutForListView that renders that date's entries through a SportHistoryItemAdapter. The
 * inner adapter is created once per inflated row and kept in the holder, so recycled rows reuse it
 * and only swap its items.
 */
package com.solrora.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.SportHistoryRecord;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.LinearLayoutForListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SportHistoryAdapter extends
		BaseItemAdapter<SportHistoryRecord, SportHistoryAdapter.SportHistoryHolder> {

	private PraiseRequest praiseRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private ReplyRequest replyRequest;
	private View.OnClickListener clickListener;
	private String label;
	private GenerateGridImageView gridImage;
	private SparseBooleanArray expandedState = new SparseBooleanArray();
	private List<SportHistoryItemAdapter> itemAdapters;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnLoading(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).build();

	public SportHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SportHistoryHolder holder = new SportHistoryHolder();
		View item = inflater.inflate(R.layout.sport_history_item, null);
		holder.date = (TextView) item.findViewById(R.id.tv_date);
		holder.innerList = (LinearLayoutForListView) item
				.findViewById(R.id.inner_lllv);
		holder.itemAdapter = new SportHistoryItemAdapter(context);
		item.setTag(holder);
		return item;
	}

	@Override
	protected void bindView(int position, SportHistoryRecord record,
			SportHistoryHolder holder) {
		holder.date.setText(record.getRecorddate());
		// Drops the child views built for the record this row showed before, then loads the new
		// entries into the row's inner adapter and sets that adapter on the layout again.
		holder.innerList.removeAllViews();
		holder.itemAdapter.setItems(record.getRecords());
		holder.innerList.setAdapter(holder.itemAdapter);
	}

	/**
	 * Kept as the row tag; itemAdapter lives as long as the row view.
	 */
	class SportHistoryHolder {
		TextView date;
		LinearLayoutForListView innerList;
		SportHistoryItemAdapter itemAdapter;
	}
}

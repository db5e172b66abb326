/*
 * Shows drug records as rows of a time and a detail text. createView inflates the row and keeps
 * both text views in a RecordViewHolder tag, and bindView copies the record's time and details
 * into them.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.DrugRecord;

public class DrugRecordAdapter extends BaseItemAdapter<DrugRecord, DrugRecordAdapter.RecordViewHolder> {
    public DrugRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder holder = new RecordViewHolder();
        // The view parameter is overwritten with a freshly inflated row, so the passed-in view is
        // not reused here.
        view = inflater.inflate(R.layout.item_drug_record, null);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.detail = (TextView) view.findViewById(R.id.tv_detail);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int i, DrugRecord item, RecordViewHolder holder) {
        holder.time.setText(item.getTime());
        holder.detail.setText(item.getDetails());
    }


    class RecordViewHolder {
        TextView time;
        TextView detail;
    }
}

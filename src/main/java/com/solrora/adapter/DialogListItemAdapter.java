/*
 * Shows each dialog choice as one row of text in the dialog list layout, using the item's text
 * field.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.util.DialogUtil;

public class DialogListItemAdapter extends BaseItemAdapter<DialogUtil.DialogItem, DialogListItemAdapter.DialogListViewHolder> {

    public DialogListItemAdapter(Context context) {
        super(context);
    }

    @Override
	protected View createView(int position, View convertView, ViewGroup parent) {
    	// A new row and holder are made on each call, and the holder is stored as the tag so
    	// bindView gets the title view directly.
    	DialogListViewHolder holder = new DialogListViewHolder();
		View view =  inflater.inflate(R.layout.dialog_list_view_item, null);
		
		holder.titleText = (TextView) view.findViewById(R.id.name_tv);
		
		view.setTag(holder);
		return view;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	protected void bindView(final int position, final DialogUtil.DialogItem data, final DialogListViewHolder holder) {
		holder.titleText.setText(data.text);
	 }
	
    static class DialogListViewHolder {
    	TextView titleText;
    }
}

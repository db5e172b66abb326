package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyTakeMedicine;

/**
 * The Class MyTakeMedicineAdapter.
 */
public class MyTakeMedicineAdapter extends BaseItemAdapter<MyTakeMedicine, MyTakeMedicineAdapter.MyTakeMedicineHolder>{

	/**
	 * Instantiates a new my take medicine adapter.
	 *
	 * @param context the context
	 */
	public MyTakeMedicineAdapter(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.solrora.adapter.BaseItemAdapter#createView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are built every time this is called; the holder is stored as the
		// view's tag so the base adapter can pass it to bindView.
		MyTakeMedicineHolder holder = new MyTakeMedicineHolder();
		convertView = inflater.inflate(R.layout.activity_mytakemedicine_item, null);
		holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
		holder.dateTimeText = (TextView) convertView.findViewById(R.id.datetime_tv);
		convertView.setTag(holder);
		return convertView;
	}

	/* (non-Javadoc)
	 * @see com.solrora.adapter.BaseItemAdapter#bindView(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void bindView(int position, MyTakeMedicine medicine,
			MyTakeMedicineHolder holder) {
		
		
	}

	/**
	 * This holds the two text views of one item row, found once in createView.
	 */
	class MyTakeMedicineHolder {
		/** The content text. */
		TextView contentText;
		
		/** The date time text. */
		TextView dateTimeText;
	}

}

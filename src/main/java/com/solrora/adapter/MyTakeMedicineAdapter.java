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
	protected View createView(int position, View contentView, ViewGroup parent) {
		// A new row and holder are built every time this is called; the holder is stored as the
		// view's tag so the base adapter can pass it to bindView.
		MyTakeMedicineHolder holder = new MyTakeMedicineHolder();
		contentView = inflater.inflate(R.layout.activity_mytakemedicine_item, null);
		holder.contentText = (TextView) contentView.findViewById(R.id.content_tv);
		holder.dateTimeText = (TextView) contentView.findViewById(R.id.datetime_tv);
		contentView.setTag(holder);
		return contentView;
	}

	/* (non-Javadoc)
	 * @see com.solrora.adapter.BaseItemAdapter#bindView(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void bindView(int index, MyTakeMedicine opinionMode,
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

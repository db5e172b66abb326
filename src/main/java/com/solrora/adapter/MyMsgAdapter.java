/*
 * Fills rows of a message list from MyMessage objects: title, content, creation time, and an
 * indicator image that is visible only for new messages. createView inflates a row and stores its
 * views in a holder tag, and bindView writes one message into that holder.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyMsgAdapter extends BaseItemAdapter<MyMessage, MyMsgAdapter.MsgViewHolder> {
	private DisplayImageOptions imageOptions = null;

	public MyMsgAdapter(Context context) {
		super(context);

		imageOptions =
				new DisplayImageOptions.Builder() // 使用代码创建一个DisplayImageOptions.Builder对象
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.showImageForEmptyUri(R.drawable.empty_image)
						.showImageOnFail(R.drawable.fail_image)
						.displayer(new RoundedBitmapDisplayer(5))
						.build();
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		MsgViewHolder holder = new MsgViewHolder();
		view = inflater.inflate(R.layout.frg_my_msg_item, null);
		holder.newIndicator = (ImageView) view.findViewById(R.id.pic_iv);
		holder.titleText = (TextView) view.findViewById(R.id.title_tv);
		holder.contentText = (TextView) view.findViewById(R.id.content_tv);
		holder.timeText = (TextView) view.findViewById(R.id.datetime_tv);
		view.setTag(holder);

		return view;
	}

	@Override
	protected void bindView(int position, MyMessage message, MsgViewHolder holder) {
		holder.titleText.setText(message.getTitle());
		holder.contentText.setText(message.getContent());
		holder.timeText.setText(message.getCreateTime());
		// Both branches set visibility, so a row bound earlier to a new message does not keep its
		// indicator. Using INVISIBLE rather than GONE keeps the row's layout the same either way.
		if (message.isNew()) {
			holder.newIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.newIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds one row's views so bindView need not look them up again.
	 */
	class MsgViewHolder {
		ImageView newIndicator;
		TextView titleText;
		TextView contentText;
		TextView timeText;
	}

}

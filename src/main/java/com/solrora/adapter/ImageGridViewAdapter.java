/*
 * Shows a grid of images from URL strings. Each cell is 100 dp square when the adapter holds more
 * than one item and 150 dp when it holds one. Binding shows a placeholder, then a short-lived
 * thread posts a message to a per-bind Handler. The Handler starts the Universal Image Loader
 * request only if it is still the one stored in the cell's holder. Tapping an image opens
 * ImagePagerActivity with every URL and the tapped index.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applibs.activity.ImagePagerActivity;
import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.widget.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片适配器
 * 
 */
public class ImageGridViewAdapter extends BaseItemAdapter<String, ImageGridViewAdapter.ImageViewHolder>
{

	/**
	 * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, at the cost of alpha; the same
	 * transparent drawable covers loading, empty and failed URLs.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.trans_position).showImageForEmptyUri(R.drawable.trans_position).showImageOnFail(R.drawable.trans_position).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ImageGridViewAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent)
	{

		ImageViewHolder holder = new ImageViewHolder();
		convertView = inflater.inflate(R.layout.widget_imagegridview_item, null);
		holder.image = (CustomImageView) convertView.findViewById(R.id.pic_iv);
		RelativeLayout.LayoutParams params = null;
		// The size is chosen when the cell is created, from the item count at that moment; a
		// recycled cell keeps the size it was given then.
		if (getCount() > 1)
		{
			params = new RelativeLayout.LayoutParams(((int) CommonUtils.DensityUtil.dpToPx(context, 100)), ((int) CommonUtils.DensityUtil.dpToPx(context, 100)));
		} else
		{
			params = new RelativeLayout.LayoutParams(((int) CommonUtils.DensityUtil.dpToPx(context, 150)), (int) CommonUtils.DensityUtil.dpToPx(context, 150));
		}
		holder.image.setLayoutParams(params);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(final int position, final String imageUrl, final ImageViewHolder holder)
	{

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				List<String> data = getItems();
				if (data != null)
				{
					Intent intent = new Intent(context, ImagePagerActivity.class);
					// Passes every URL in the list, not just this one, so the pager can swipe
					// across the whole set starting at the tapped position.
					intent.putExtra("images", data.toArray(new String[data.size()]));
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			}
		});

		// Resets the recycled cell at once so it does not show the previous item's image while the
		// new load is pending.
		holder.image.setImageResource(R.drawable.trans_position);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message)
			{
				// Each bind replaces boundHandler, so a message from an earlier bind of this
				// recycled cell is dropped and cannot load an outdated URL into it.
				if (holder.boundHandler != this)
				{
					return;
				}
				ImageLoader.getInstance().displayImage(imageUrl, holder.image, displayOptions);
			}
		};
		holder.boundHandler = handler;

		// The thread only sends a message; the load itself starts later in handleMessage, on the
		// looper of the thread that ran bindView.
		new Thread()
		{
			@Override
			public void run()
			{
				// The position goes into both what and arg1, but handleMessage reads neither and
				// uses the captured imageUrl.
				Message message = handler.obtainMessage(position);
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}.start();
	}

	class ImageViewHolder
	{
		CustomImageView image;
		Handler boundHandler;
	}
}

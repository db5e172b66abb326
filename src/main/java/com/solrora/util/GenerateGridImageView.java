/*
 * Fills a container with tappable thumbnail views for a list of image URLs, loading each through
 * Universal Image Loader with one set of display options. populateGridAdaptive derives a square
 * size from the container's measured width, while populateGrid uses the size given. Tapping any
 * thumbnail opens ImagePagerActivity with the full URL array and that thumbnail's position.
 */
package com.solrora.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applibs.activity.ImagePagerActivity;
import com.solrora.R;
import com.solrora.widget.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 生成可填充个数的ImageView以供点击放大..
 */
public class GenerateGridImageView{
	private Context context;
	private DisplayImageOptions displayOptions;

	public GenerateGridImageView(Context context){
		this.context = context;
		// Images are cached in memory and on disk, take EXIF parameters into account, and show
		// circle_default while loading, on failure and for an empty URI.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.circle_default)
				.showImageOnLoading(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default)
				.build();
	}

	/**
	 * 适应屏幕宽度值..
	 * 
	 * @param rootView
	 * @param imageUrls
	 * @param imageSize
	 */
	public void populateGridAdaptive(ViewGroup rootView, final List<String> imageUrls, int imageSize){
		// Old thumbnails are dropped first, so repeated calls rebuild the grid rather than append
		// to it.
		rootView.removeAllViews();
		int px = CommonUtils.DensityUtil.dpToPx(context, 7.0f);
		// A 7 dp margin is taken off each side and the rest split in three; e.g. a measured width
		// of 1080 px with a 21 px margin gives 346. Before layout the width is 0, the result is
		// not positive, and the passed imageSize is kept.
		int spaceSize = rootView.getMeasuredWidth() - (px * 2);
		imageSize = spaceSize / 3 > 0 ? spaceSize / 3 : imageSize;

		// The single-image branch builds the same view the loop would build for index 0.
		if(imageUrls.size() == 1){
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
			View itemView = View.inflate(context, R.layout.widget_imagegridview_item, null);
			CustomImageView imageView = (CustomImageView) itemView.findViewById(R.id.pic_iv);
			imageView.setLayoutParams(imageParams);
			rootView.addView(itemView);
			final String url = imageUrls.get(0);
			ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
			//点击查看大图...
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != imageUrls) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						// The whole list travels as a String array, so the pager can move across
						// all images starting from the tapped one.
						intent.putExtra("images",imageUrls.toArray(new String[imageUrls.size()]));
						intent.putExtra("image_index", 0);
						context.startActivity(intent);
					}
				}
			});
		}else{
			// One LayoutParams instance is shared by every thumbnail, so all get the same square
			// size.
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
			// An empty list adds nothing and leaves the container empty.
			for(int i = 0; i < imageUrls.size(); i++){
				// index is copied into a final local so each listener opens the pager at its own
				// position.
				final int index = i;
				final String url = imageUrls.get(i);
				View itemView = View.inflate(context, R.layout.widget_imagegridview_item, null);
				CustomImageView imageView = (CustomImageView) itemView.findViewById(R.id.pic_iv);
				imageView.setLayoutParams(imageParams);
				rootView.addView(itemView);//将ImageView添加到rootView生成的容器里...
				ImageLoader.getInstance().displayImage(url, imageView,displayOptions);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != imageUrls) {
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putExtra("images",imageUrls.toArray(new String[imageUrls.size()]));
							intent.putExtra("image_index", index);
							context.startActivity(intent);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 使用指定的图片大小
	 * @param rootView
	 * @param imageUrls
	 * @param imageSize
	 */
	public void populateGrid(ViewGroup rootView,final List<String> imageUrls,int imageSize){
		rootView.removeAllViews();
		// Unlike populateGridAdaptive, the given imageSize is used as is, with no width
		// measurement.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
		for(int i = 0;i < imageUrls.size();i++){
			final int index = i;
			final String url = imageUrls.get(i);
			View itemView = View.inflate(context, R.layout.widget_imagegridview_item, null);
			CustomImageView imageView = (CustomImageView) itemView.findViewById(R.id.pic_iv);
			imageView.setLayoutParams(imageParams);
			rootView.addView(itemView);//将ImageView添加到rootView生成的容器里...
			ImageLoader.getInstance().displayImage(url, imageView,displayOptions);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != imageUrls){
						Intent intent = new Intent(context,ImagePagerActivity.class);
						intent.putExtra("images", imageUrls.toArray(new String[imageUrls.size()]));
						intent.putExtra("image_index", index);
						context.startActivity(intent);
					}
				}
			});
		}
	}
}

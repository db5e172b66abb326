/*
 * Fills rows of a medal list: each row shows a rounded medal picture, the medal's condition text
 * and, once the medal is earned, when it was earned. createView inflates a row and keeps its child
 * views in a holder stored as the view's tag. bindView writes one MyMedal into such a holder. The
 * image options are built once in the constructor and shared by every row's image load.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyMedal;
import com.solrora.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyMedalAdapter extends BaseItemAdapter<MyMedal, MyMedalAdapter.MedalViewHolder> {
	private DisplayImageOptions medalImageOptions = null;

	private String reachText;

	public MyMedalAdapter(Context context) {
		super(context);

		// The same default drawable stands in while loading, for an empty URL and on failure.
		// resetViewBeforeLoading clears the image first, so a reused view does not keep showing
		// the previous picture while the new one loads.
		medalImageOptions = new DisplayImageOptions.Builder() // 使用代码创建一个DisplayImageOptions.Builder对象
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.showImageForEmptyUri(R.drawable.default_medle).showImageOnFail(R.drawable.default_medle)
				.showImageOnLoading(R.drawable.default_medle).displayer(new RoundedBitmapDisplayer(5))
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		MedalViewHolder holder = new MedalViewHolder();
		view = inflater.inflate(R.layout.my_medal_item, null);
		holder.medalImage = (ImageView) view.findViewById(R.id.iv_medal);
		holder.nameText = (TextView) view.findViewById(R.id.tv_name);

		holder.reachTimeText = (TextView) view.findViewById(R.id.tv_reache_time);

		holder.itemView = view;
		view.setTag(holder);

		return view;
	}

	@Override
	protected void bindView(final int position, final MyMedal data, final MedalViewHolder holder) {
		ImageLoader.getInstance().displayImage(data.getMedalimageurl(), holder.medalImage, medalImageOptions);
		holder.nameText.setText(data.getReachcondition());
		holder.reachTimeText.setText(data.getReachtime());
		// An earned medal shows its time with 获得 appended, so a time string T reads as T获得, and
		// its name gets the highlight color. An unearned medal hides the time but keeps its space
		// (INVISIBLE, not GONE) and gets a grey name.
		if (data.getIsreach()) {
			holder.reachTimeText.setText((data.getReachtime()) + "获得");
			holder.reachTimeText.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.grey_b7900b));
		} else {
			holder.reachTimeText.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
		}

		// 勋章图片宽高各取屏幕宽度的三分之一
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
						(int) (ScreenUtils.getScreenWidth(context) / 3f),
						(int) (ScreenUtils.getScreenWidth(context) / 3f));
		// Both sides are a third of the screen width, so a 1080-pixel-wide screen gives a 360×360
		// image; the params are rebuilt on every bind.
		holder.medalImage.setLayoutParams(params);
	}

	class MedalViewHolder {
		ImageView medalImage;
		TextView nameText;
		TextView reachTimeText;
		View itemView;
	}

}

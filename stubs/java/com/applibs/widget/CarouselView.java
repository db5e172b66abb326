/*
 * Stand-in for the com.applibs widget library (CarouselView); written for this project from the
 * app's call sites, not the vendor's code.
 */
package com.applibs.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Banner that pages through images in a ViewPager with a row of dots, moving on by itself every
 * few seconds. Each item is a map with "imageUrl" (loaded through the image loader) and
 * "contentUrl" (kept as the image view's tag); a tap on an image goes to the click listener.
 */
public class CarouselView extends FrameLayout {

	/** Told which image view was tapped; its tag holds the item's content URL. */
	public interface OnImageViewClickListener {
		void onClick(View imageView);
	}

	private static final long INTERVAL_MILLIS = 4000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnImageViewClickListener imageClickListener;

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % imageViews.size(), true);
			}
			handler.postDelayed(this, INTERVAL_MILLIS);
		}
	};

	private final View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (imageClickListener != null) {
				imageClickListener.onClick(v);
			}
		}
	};

	public CarouselView(Context context) {
		this(context, null);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		dots.setGravity(Gravity.CENTER);
		int pad = dp(6);
		dots.setPadding(pad, pad, pad, pad);
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.setAdapter(new ImagesAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setOnImageViewClickListener(OnImageViewClickListener listener) {
		this.imageClickListener = listener;
	}

	/** Replaces the shown images with one page per item, starting again at the first. */
	public void setImageUrls(List<HashMap<String, String>> items) {
		imageViews.clear();
		dots.removeAllViews();
		if (items != null) {
			for (HashMap<String, String> item : items) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(item.get("contentUrl"));
				imageView.setOnClickListener(imageClick);
				String imageUrl = item.get("imageUrl");
				if (imageUrl != null && imageUrl.length() > 0) {
					ImageLoader.getInstance().displayImage(imageUrl, imageView);
				}
				imageViews.add(imageView);
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
				lp.leftMargin = lp.rightMargin = dp(3);
				dots.addView(dot, lp);
			}
		}
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		selectDot(0);
		handler.removeCallbacks(advance);
		if (imageViews.size() > 1) {
			handler.postDelayed(advance, INTERVAL_MILLIS);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(circle);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(advance);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(advance);
		if (imageViews.size() > 1) {
			handler.postDelayed(advance, INTERVAL_MILLIS);
		}
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			if (imageView.getParent() != null) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}

/*
 * Stand-in for the com.applibs widget library (image pager screen); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen pager over the image URLs in the "images" extra (String[]), opened at
 * "image_index". Shows "n/total" at the bottom; tapping an image closes the screen.
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGES = "images";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String[] imageUrls;
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGES);
		if (imageUrls == null) {
			imageUrls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(EXTRA_IMAGE_INDEX, index);
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		final ViewPager pager = new ViewPager(this);
		pager.setId(android.R.id.list);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		indexView.setPadding(pad, pad, pad, pad);
		root.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new ImagesAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		if (index >= 0 && index < imageUrls.length) {
			pager.setCurrentItem(index, false);
		}
		showIndex(pager.getCurrentItem());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ViewPager pager = (ViewPager) findViewById(android.R.id.list);
		if (pager != null) {
			outState.putInt(EXTRA_IMAGE_INDEX, pager.getCurrentItem());
		}
	}

	private void showIndex(int position) {
		indexView.setText(imageUrls.length == 0 ? "" : (position + 1) + "/" + imageUrls.length);
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

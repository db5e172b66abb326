/*
 * Shows the chosen photos in a swipeable pager, lets the user delete the current one, and returns
 * the remaining list. The paths and the start index come from the Intent. The adapter reads
 * photoPaths only when the pager calls it. Deletion edits that list in place and then notifies the
 * adapter. Because getItemPosition returns POSITION_NONE, each notify rebuilds every page. The
 * left header button hands the list back with result code 12.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrora.FeeDoctorApplication;
import com.solrora.util.CommonUtils;
import com.solrora.R;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 功能：展示选择的图片
 */
public class CirclePublishPhotoActivity extends BaseActivity {
    private HeaderView headerView;
    private ViewPager viewPager;
    private ArrayList<String> photoPaths;
    private int position;
    private PagerAdapter pagerAdapter;

    /**
     * These options are shared by all pages: images are cached in memory and on disk, the default
     * avatar drawable stands in for empty or failed loads, and EXIF orientation is honoured.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.user_photo_default_man)
            .showImageOnFail(R.drawable.user_photo_default_man)
            .considerExifParams(true)
            .build();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_publish_photo;
    }


    @Override
    protected void initViews() {
        headerView = (HeaderView) contentView.findViewById(R.id.headerView);
        // The adapter is created before photoPaths is assigned; this works because its methods
        // read the field only when the pager calls them, which first happens at setAdapter below.
        pagerAdapter = new PagerAdapter() {

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return photoPaths.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a freshly inflated ImageView, and destroyItem removes it again,
                // so views are not reused between positions.
                ImageView imageView = (ImageView) View.inflate(FeeDoctorApplication.getAppContext(), R.layout.layout_circle_publish_photo, null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String uri;
                String path=photoPaths.get(position);
                // 已上传的图片走服务器地址，否则为本地文件
                if(path.startsWith("upload")){
                    uri= CommonUtils.toAbsoluteUrl(path);
                }else{
                    uri="file:///" + photoPaths.get(position);
                }
                ImageLoader.getInstance().displayImage(uri, imageView, displayOptions);

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager destroy and recreate every item on
                // notifyDataSetChanged, so pages move correctly after a removal.
                return PagerAdapter.POSITION_NONE;
            }
        };

        Intent intent = getIntent();
        photoPaths = intent.getStringArrayListExtra("paths");
        // The position extra arrives as a String; a missing or non-numeric value makes parseInt
        // throw.
        position = Integer.parseInt(intent.getStringExtra("position"));

        viewPager = (ViewPager) contentView.findViewById(R.id.vp_circle_publish_photo);

        // Reflection writes 0 into ViewPager's DEFAULT_OFFSCREEN_PAGES, passing null as the
        // instance, so the write targets the static field shared by all ViewPagers. Any exception
        // is printed and ignored, and setup continues.
        Class cls = viewPager.getClass();
        try {
            Field field = cls.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
            field.setAccessible(true);
            field.setInt(null, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // The title is 1-based, so start index 0 of 3 photos shows "1/3".
        headerView.setTitle((position + 1) + "/" + photoPaths.size());

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onTabSelected(int position) {

            }

            @Override
            public void onRightNextButtonClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {
                // Removing from an empty list would throw, so nothing happens once every photo is
                // gone.
                if (photoPaths.size() == 0) {

                    return;
                }
                // The current page is removed from the list and the title is recomputed against
                // the new size; deleting index 0 of 3 shows "1/2".
                photoPaths.remove(viewPager.getCurrentItem());

                headerView.setTitle((viewPager.getCurrentItem() + 1) + "/" + photoPaths.size());
                // After the last photo is deleted, the title shows "0/0" and the pager's remaining
                // child view is removed directly before the adapter is notified.
                if (photoPaths.size() == 0) {
                    headerView.setTitle("0" + "/" + photoPaths.size());
                    viewPager.removeViewAt(0);
                }
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftButtonClick(View view) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("paths", photoPaths);
                // The caller receives the edited list under "paths" with result code 12, including
                // when photos were deleted.
                setResult(12, intent);
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the 1-based title and, through POSITION_NONE, rebuilds the
                // pages.
                headerView.setTitle((position + 1) + "/" + photoPaths.size());
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}

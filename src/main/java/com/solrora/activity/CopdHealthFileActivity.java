/*
 * Shows a health-file screen with four tabbed fragment pages in a ViewPager, driven by an
 * IndicatorViewPager that has a white slide bar. The four fragments are created with the activity
 * and held in the fragments list, and the pager adapter reads that list by position. initData
 * builds the pager and reads the "from" extra. bindListeners uses both, so it needs initData to
 * have run first, and when "from" is 2 it jumps straight to the last page.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.CopdAssessmentFragment;
import com.solrora.activity.fragment.CopdHealthLogFragment;
import com.solrora.activity.fragment.CopdHealthMonthFragment;
import com.solrora.activity.fragment.CopdHealthWeekFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

public class CopdHealthFileActivity extends BaseActivity implements View.OnClickListener{
    private IndicatorViewPager indicator;
    private ImageView backButton;

    private LinearLayout indicatorLayout;

    private int fromSource;

    FragmentManager fragmentManager;
    Fragment weekFragment = new CopdHealthWeekFragment();
    Fragment monthFragment = new CopdHealthMonthFragment();
    Fragment logFragment = new CopdHealthLogFragment();
    Fragment assessmentFragment = new CopdAssessmentFragment();
    /**
     * Page order is the add order in initData: log, week, month, assessment. The adapter and the
     * jump to index 3 both rely on it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copd_health_file;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();

        // Clearing first keeps the list at exactly four entries even if initData runs again.
        fragments.clear();
        fragments.add(logFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        fragments.add(assessmentFragment);

        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        com.shizhefei.view.indicator.Indicator indicatorView = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.fragment_tabmain_indicator);

        // A white bar, base2dp high and base40dp wide, slides under the selected tab.
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(this,
                Color.parseColor("#ffffff"), (int) getResources().getDimension(R.dimen.base2dp));
        scrollBar.setWidth((int) getResources().getDimension(R.dimen.base40dp));

        indicatorView.setScrollBar(scrollBar);
        // Selected and unselected tab text are both white, so tab colour does not change while
        // scrolling.
        indicatorView.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColorId(this,R.color.white, R.color.white));

        HealthFilePagerAdapter adapter = new HealthFilePagerAdapter(getSupportFragmentManager());
        //左右导航
        indicator = new IndicatorViewPager(indicatorView, viewPager);
        indicator.setAdapter(adapter);
        //预加载的数目
        indicator.setPageOffscreenLimit(4);

        Intent intent = getIntent();
        if(intent!=null){
            // Defaults to 0 when the extra is absent, which leaves the pager on its first page.
            fromSource = intent.getIntExtra("from",0);
        }
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Index 3 is the assessment fragment in the fragments list; false switches pages without
        // the scroll animation.
        if(fromSource ==2){
            //定位到评估页面
            indicator.setCurrentItem(3, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private class HealthFilePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Indexed by page position, so the healthFilesTitle array needs at least as many entries
         * as the fragments list has.
         */
        private String[] titles = getResources().getStringArray(R.array.healthFilesTitle);

        public HealthFilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        //页面数量
        @Override
        public int getCount() {
            return fragments.size();
        }

        //标签视图
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and a new one is inflated only when none is given; the
            // cast below needs tab_top's root to be a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            // Horizontal padding is 20 pixels on each side, not a dimension resource.
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        //对应页面的Fragment
        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }


        @Override
        public int getItemPosition(Object object){
            // Every page object keeps its position on a data refresh.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}

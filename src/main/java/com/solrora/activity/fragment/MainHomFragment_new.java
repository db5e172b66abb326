/*
 * Hosts two page fragments in a swipeable pager with a tab strip above it. onCreate gets the two
 * pages from their getInstance factories, and onAttach keeps the activity as the context.
 * onViewCreated puts the pages into a list, styles the indicator and binds a nested adapter. That
 * adapter reads the list and a parallel title array by position, so it relies on onViewCreated
 * having filled the list before the pager asks for pages.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

public class MainHomFragment_new extends Fragment {
    public static int selectedTab = 0;
    private Context context;

    private ViewPager viewPager;

    /**
     * Pages in tab order: position 0 is the hot-info page and 1 the Q&A page, matching tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Read by the same position as fragments, so the two must keep the same order and length.
     */
    private final String[] tabTitles = {"热门资讯", "知识问答"};

    private LayoutInflater layoutInflater;

    private Fragment hotFragment;
    private Fragment knowAskFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotFragment = MainHomeFragment.getInstance();//热门资讯
        knowAskFragment = KnowAskAnswerFragment.getInstance();
    }


    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach; onAttach runs before onCreate and onCreateView, so context
        // is set by the time they use it.
        context = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainhome_new, container, false);
        layoutInflater = LayoutInflater.from(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared first because onViewCreated runs again each time the view is rebuilt; without it
        // the list would grow to 4, then 6 pages.
        fragments.clear();
        fragments.add(hotFragment);
        fragments.add(knowAskFragment);


        viewPager = (ViewPager) view.findViewById(R.id.fragment_tabmain_viewPager);
        Indicator tabIndicator = (Indicator) view.findViewById(R.id.fragment_tabmain_indicator);
        // An orange bar 4 units thick marks the selected tab.
        tabIndicator.setScrollBar(new ColorBar(context, Color.parseColor("#ed6d00"), 4));
        // Tab text shifts between the selected and unselected colour resources as the pager
        // scrolls.
        tabIndicator.setOnTransitionListener(
                new OnTransitionTextListener().setColorId(context, R.color.top_indictor_select, R.color.top_indictor_noselect)
        );

        // The pager is built on the child fragment manager, so page fragments are attached to
        // this fragment and follow its view lifecycle.
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabIndicator, viewPager);
        indicatorViewPager.setAdapter(tabAdapter);
        // Keeps up to 3 pages on each side of the current one built.
        indicatorViewPager.setPageOffscreenLimit(3);
    }

    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();

        }

        /**
         * 获取左右label
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are recycled, so only a null convertView is inflated; the layout's root
            // must be a TextView for the cast below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            // 20 px of horizontal padding on each side of the title.
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the pager adapter that every page keeps its position, so a
            // data-set change rebuilds no page.
            return PagerAdapter.POSITION_UNCHANGED;
        }

    }
}

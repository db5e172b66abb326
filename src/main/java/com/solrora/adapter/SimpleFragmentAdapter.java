/*
 * Shows fragments as pager pages, using each fragment's own view as the page object. The
 * constructor installs the adapter and its page listener on the pager, so construction does all
 * the wiring. instantiateItem adds a fragment on first use and attaches its view, while
 * destroyItem detaches the view but leaves the fragment added. onPageSelected calls the lifecycle
 * methods directly to pause the old page and resume the new one.
 */
package com.solrora.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.applibs.widget.LazyViewPager;
import com.solrora.widget.MainScrollViewPager;

import java.util.List;

public class SimpleFragmentAdapter extends PagerAdapter  implements LazyViewPager.OnPageChangeListener{

    private FragmentManager manager;
    private MainScrollViewPager viewPager;
    private List<Fragment> fragments;
    private PageListener pageListener;
    private int currentPosition = 0;
    
    public SimpleFragmentAdapter(FragmentManager manager, MainScrollViewPager viewPager,
            List<Fragment> fragments) {
        super();
        this.fragments = fragments;
        this.manager = manager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }
    
    @Override
    public int getCount() {
        return this.fragments.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the fragment's view, so an identity check is the match.
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragments.get(position).getView());
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if(!fragment.isAdded()){
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the add now, since commit only schedules it. Each fragment must have a view by
            // the next line, or getView() is null and that line throws.
            manager.executePendingTransactions();
        }
        // addView throws if the view already has a parent, so a view that is still attached is
        // left in place.
        if (fragment.getView().getParent() == null){
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    static class PageListener {
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        
        public void onPageSelected(int position) {}
        
        public void onPageScrollStateChanged(int state) {}
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition starts at 0: moving from page 0 to page 2 pauses fragment 0, resumes
        // fragment 2 if it is added, and stores 2.
        fragments.get(currentPosition).onPause();
        if(fragments.get(position).isAdded()){
            fragments.get(position).onResume();
        }
        currentPosition = position;
        if(pageListener != null){
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

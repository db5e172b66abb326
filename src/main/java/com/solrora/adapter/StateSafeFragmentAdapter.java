/*
 * Pager adapter that shows fragments by using each one's view as the page, and forwards all three
 * page events to an optional PageChangeListener. The constructor sets itself as the pager's
 * adapter and page listener. instantiateItem adds a fragment on first use with
 * commitAllowingStateLoss, so an add after the activity saved its state goes ahead instead of
 * throwing, though that add may be missing from restored state. destroyItem only detaches the
 * view, and the fragment stays added.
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

public class StateSafeFragmentAdapter extends PagerAdapter  implements LazyViewPager.OnPageChangeListener{

    private FragmentManager manager;
    private MainScrollViewPager viewPager;
    private List<Fragment> fragments;
    private PageChangeListener pageListener;
    private int currentPosition = 0;
    
    public StateSafeFragmentAdapter(FragmentManager manager, MainScrollViewPager viewPager,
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
            ft.commitAllowingStateLoss();
            // Executes the add at once so that getView() is set below; a fragment with no view
            // makes getView() null and the next line throw.
            manager.executePendingTransactions();
        }
        // Skips addView when the view still has a parent, which would make addView throw.
        if (fragment.getView().getParent() == null){
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }
    
    /**
     * The last selected page, 0 until the first selection.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    
    public PageChangeListener getPageListener() {
        return pageListener;
    }

    
    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The callbacks are empty, not abstract, so a subclass overrides only the events it needs.
     */
    static class PageChangeListener {
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        
        public void onPageSelected(int position) {}
        
        public void onPageScrollStateChanged(int state) {}
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pageListener != null){
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pauses the page being left (going from 1 to 3 pauses fragment 1), then resumes fragment
        // 3 only if it is already added, before telling the listener.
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
        if(pageListener != null){
            pageListener.onPageScrollStateChanged(state);
        }
    }
}

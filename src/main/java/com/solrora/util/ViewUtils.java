/*
 * Finds child views under a root view. findViewCached stores each result by id in a SparseArray
 * kept as the root's tag, so later calls for the same id skip findViewById.
 */
package com.solrora.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {

    /**获取控件实例,并根据ID缓存実例在Tag中 等同findViewById */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View root, int id)
    {
        // The root's tag must be empty or already hold this cache; any other tag object makes this
        // cast fail.
        SparseArray<View> viewCache = (SparseArray<View>) root.getTag();
        if (viewCache == null)
        {
            viewCache = new SparseArray<View>();
            root.setTag(viewCache);
        }

        View childView = viewCache.get(id);
        // A null result from findViewById is stored too, but get returns null for it, so the
        // search runs again on the next call.
        if (childView == null)
        {
            childView = root.findViewById(id);
            viewCache.put(id, childView);
        }

        // The cast to T is unchecked, so a wrong T fails where the caller assigns the result.
        return (T) childView;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, final int id)
    {
        return (T) root.findViewById(id);
    }
}

// Stand-in for NetEase's IM UIKit (com.netease.nim.uikit, not served): finds the view holder (the row
// view's tag) of an adapter item, when that row is on screen.
package com.netease.nim.uikit.common.ui.listview;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {

    /**
     * @param index the item's position in the adapter, not counting header rows
     * @return the tag of the row showing that item, or null when the row is not on screen
     */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        int position = index + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        if (position < first || position > listView.getLastVisiblePosition()) {
            return null;
        }
        View row = listView.getChildAt(position - first);
        return row == null ? null : row.getTag();
    }
}

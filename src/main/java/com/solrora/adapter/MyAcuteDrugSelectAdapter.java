/*
 * Drives an expandable list of ResultGroup headers, each with its items as checkable child rows.
 * Counts and lookups index straight into the groups list and each group's getItems list, so every
 * group must have a non-null items list. Group and child rows reuse the convertView passed in,
 * keeping their child views in GroupViewHolder or ChildViewHolder tags. A child's check icon
 * mirrors the item's selected field; the adapter reads that flag but never changes it.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.ResultGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MyAcuteDrugSelectAdapter extends BaseExpandableListAdapter {

    private DisplayImageOptions imageOptions;
    /**
     * Starts as an empty list so both counts are zero before setGroups is called.
     */
    private List<ResultGroup> groups = new ArrayList<ResultGroup>();
    private Context context;
    private LayoutInflater inflater;


    public MyAcuteDrugSelectAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public List<ResultGroup> getGroups() {
        return groups;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list are
     * what the adapter reads; passing null makes getGroupCount throw.
     */
    public void setGroups(List<ResultGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be a valid index; an out-of-range value throws
        // IndexOutOfBoundsException from the list.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are plain positions, so they shift whenever groups are added or removed, which is why
     * hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its views
        // are cached in the tag; otherwise the cached holder is taken back.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.frg_me_drug_group_item, null);
            groupViewHolder.title = (TextView) convertView.findViewById(R.id.group_tv);
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.pic_iv);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        ResultGroup group = groups.get(groupPosition);
        groupViewHolder.title.setText(group.getName());
        // An expanded group shows arrow_right_top and a collapsed one shows arrow_right_down,
        // redrawn on every call.
        if (isExpanded) {
            groupViewHolder.arrowIcon.setImageResource(R.drawable.arrow_right_top);
        } else {
            groupViewHolder.arrowIcon.setImageResource(R.drawable.arrow_right_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.frg_me_drug_child_item, null);
            childViewHolder.title = (TextView) convertView.findViewById(R.id.drugname_tv);
            childViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.isChecked_iv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        ResultGroup.GroupItem item = groups.get(groupPosition).getItems().get(childPosition);
        // A null item leaves the reused row's earlier label and icon in place.
        if(item != null) {
            childViewHolder.title.setText(item.getLabel());
            // Every non-null item sets one of the two icons, so a reused row never keeps the
            // previous item's check state.
            if(item.selected) {
                childViewHolder.checkIcon.setImageResource(R.drawable.default_check_yellow);
            } else {
                childViewHolder.checkIcon.setImageResource(R.drawable.not_check_yellow);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }

    class GroupViewHolder {
        TextView title;
        ImageView arrowIcon;
    }

    class ChildViewHolder {
        TextView title;
        ImageView checkIcon;
    }
}

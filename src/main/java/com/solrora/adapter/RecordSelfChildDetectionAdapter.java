/*
 * Backs a single-choice list of Answer items, each shown with its text and an image. A
 * SparseBooleanArray records which row is selected, and toggleSelection changes it and triggers a
 * redraw. bindView colors the selected row's text green and the others light black.
 * getSelectedAnswer and getFirstSelectedPosition read the choice back from the same array.
 */
package com.solrora.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.selfdetection.Answer;

public class RecordSelfChildDetectionAdapter extends BaseItemAdapter<Answer, RecordSelfChildDetectionAdapter.SelfChildDetectionViewHolder> {

    /**
     * Holds at most one key, always mapped to true, because toggleSelection clears the array
     * before every put.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public RecordSelfChildDetectionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        SelfChildDetectionViewHolder holder = new SelfChildDetectionViewHolder();
        View view = inflater.inflate(R.layout.frg_record_detection_child_item, null);
        holder.nameView = (TextView) view.findViewById(R.id.name_tv);
        holder.picView = (ImageView) view.findViewById(R.id.pic_iv);
        holder.root = view;
        view.setTag(holder);
        return view;
    }

    /**
     * Tapping the selected row deselects it, and tapping any other row moves the selection there.
     * Selecting 2 then 4 leaves only 4, and tapping 4 again leaves nothing selected.
     */
    public void toggleSelection(int position) {
        Boolean selected = selectedPositions.get(position);
        if (selected != null && selected) {
            selectedPositions.clear();
        } else {
            selectedPositions.clear();
            selectedPositions.put(position, true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, Answer answer, SelfChildDetectionViewHolder holder) {
        holder.nameView.setText(answer.content);
        // SparseBooleanArray.get returns false for an absent key, so unselected rows take the else
        // branch.
        Boolean selected = selectedPositions.get(position);
        if (selected != null && selected) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_light_black_color));
        }
        holder.picView.setImageResource(answer.resid);
    }


    /**
     * Scans the keys in order and returns the item at the first true entry, or null when nothing
     * is selected.
     */
    public Answer getSelectedAnswer() {
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = selectedPositions.keyAt(i);
            if (selectedPositions.get(p)) {
                return getItem(p);
            }
        }
        return null;
    }

    /**
     * Returns the adapter's own array, so changes made by callers alter the selection without a
     * redraw.
     */
    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }


    /**
     * Returns 0 when no row is selected.
     */
    public int getFirstSelectedPosition() {
        int position = 0;
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = selectedPositions.keyAt(i);
            System.out.println("p:" + p);
            if (selectedPositions.get(p)) {
                return p;
            }
        }
        return position;
    }

    class SelfChildDetectionViewHolder {
        View root;
        TextView nameView;
        ImageView picView;
    }
}

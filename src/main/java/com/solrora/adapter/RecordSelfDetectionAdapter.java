/*
 * Backs a single-choice list of Answer items, each shown with its text and a selected or
 * unselected icon. The selection lives in a SparseBooleanArray, and toggleSelection updates it and
 * redraws the list. bindView picks each row's icon from the array. getSelectedAnswer and
 * getFirstSelectedPosition read the chosen row back from the same array.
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

public class RecordSelfDetectionAdapter extends BaseItemAdapter<Answer, RecordSelfDetectionAdapter.SelfDetectionViewHolder> {

    /**
     * Holds at most one key, always mapped to true, because toggleSelection clears the array
     * before every put.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private int selectedPosition;

    public RecordSelfDetectionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        SelfDetectionViewHolder holder = new SelfDetectionViewHolder();
        View view = inflater.inflate(R.layout.frg_record_detection_item, null);
        holder.nameView = (TextView) view.findViewById(R.id.name_tv);
        holder.root = view;
        holder.selectIcon=(ImageView) view.findViewById(R.id.iv_isselect);
        view.setTag(holder);
        return view;
    }

    /**
     * Selecting 1 then 3 keeps only 3, and selecting 3 again clears the choice.
     * notifyDataSetChanged makes the list rebind its rows so the icons follow the new state.
     */
    public void toggleSelection(int position) {
        Boolean selected = selectedPositions.get(position);
        if (selected != null && selected == true) {
            selectedPositions.clear();
        } else {
            selectedPositions.clear();
            selectedPositions.put(position, true);
        }
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int state){
        selectedPosition=state;
    }

    @Override
    protected void bindView(int position, Answer answer, SelfDetectionViewHolder holder) {
        holder.nameView.setText(answer.content);
        // A row shows iv_select only when its position is stored as true. Absent keys read as
        // false and get iv_noselect.
        Boolean selected = selectedPositions.get(position);
        if (selected != null && selected == true) {

            holder.selectIcon.setImageResource(R.drawable.iv_select);
        } else {
            holder.selectIcon.setImageResource(R.drawable.iv_noselect);
        }
        if(position==selectedPosition){

        }
    }

    /**
     * Returns the item at the first true key. Since at most one key is stored, that is the single
     * choice, or null when nothing is selected.
     */
    public Answer getSelectedAnswer() {
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = selectedPositions.keyAt(i);
            System.out.println("p:" +p);
            if (selectedPositions.get(p)) {
                return getItem(p);
            }
        }
        return null;
    }
    /**
     * Callers get the adapter's own array, not a copy.
     */
    public SparseBooleanArray getSelectedPositions(){
      return selectedPositions;
    }
    /**
     * Returns 0 when nothing is selected.
     */
    public int getFirstSelectedPosition(){
        int position=0;
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = selectedPositions.keyAt(i);
            System.out.println("p:" +p);
            if (selectedPositions.get(p)) {
                return p;
            }
        }
        return position;
    }
    class SelfDetectionViewHolder {
        View root;
        TextView nameView;
        ImageView selectIcon;
    }
}

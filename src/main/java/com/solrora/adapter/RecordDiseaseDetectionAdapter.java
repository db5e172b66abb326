/*
 * Shows a RecordDetection result as a title and a description, with the title colored by the
 * activity level that ResultTips derives from the score. createView inflates the row and stores a
 * DiseaseDetectionViewHolder as its tag. bindView picks the level lookup by check type, parses the
 * level's color string into an int and applies it to the title.
 */
package com.solrora.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.RecordDetection;
import com.solrora.selfdetection.ResultTips;

public class RecordDiseaseDetectionAdapter extends BaseItemAdapter<RecordDetection, RecordDiseaseDetectionAdapter.DiseaseDetectionViewHolder> {

    public RecordDiseaseDetectionAdapter(Context context) {
        super(context);
    }

    private final int days=7;
    private final int level=5;
    private final int maxProgress=35;

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        DiseaseDetectionViewHolder holder = new DiseaseDetectionViewHolder();
        View view = inflater.inflate(R.layout.frg_record_disease_detection_item, null);


        holder.progressView = (FrameLayout) view.findViewById(R.id.progress_fl);
        holder.resultTitleView = (TextView) view.findViewById(R.id.detection_result_tv);
        holder.resultDescView = (TextView) view.findViewById(R.id.detection_result_content_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the level's color string is not a
     * format it recognizes, such as #RRGGBB, so every ResultTips level must carry a valid color
     * string.
     */
    @Override
    protected void bindView(int position, RecordDetection detection, DiseaseDetectionViewHolder holder) {
        // check type 1 and the other types use different score scales
        int color = Color.parseColor((detection.getChecktype() == 1
                ? ResultTips.getChildActLevel(detection.getScore())
                : ResultTips.getActLevel(detection.getScore())).color);
        // Only the title gets the level color; the description keeps the color from the layout.
        holder.resultTitleView.setTextColor(color);
        holder.resultTitleView.setText(detection.getResulttitle());
        holder.resultDescView.setText(detection.getResultdesc());
    }


    class DiseaseDetectionViewHolder {

        FrameLayout progressView;
        TextView resultTitleView;
        TextView resultDescView;
    }
}

/*
 * Lists recovery levels as a vertical track, one FeeRecoveryGrade per row, and marks which levels
 * the user has reached. Row position plus one is taken as the level number. reachedLevel, set from
 * outside, splits the rows into reached and unreached styles for the track icon, the background
 * and the text colours. The last row gets its own end-of-track icons. Each row also shows the date
 * the level was reached, the level, the condition and the number of people at that level.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.FeeRecoveryGrade;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FeeRecoveryGradeAdapter extends BaseItemAdapter<FeeRecoveryGrade, FeeRecoveryGradeAdapter.GradeViewHolder> {

    private String subtitle;

    /**
     * Only stores the value, since nothing here refreshes the list; rows pick it up the next time
     * they are bound.
     */
    public void setReachedLevel(int reachedLevel) {
        this.reachedLevel = reachedLevel;
    }

    /**
     * Highest reached level, counted from 1. Left at 0, every row is drawn as not reached.
     */
    private int reachedLevel;

    private DisplayImageOptions levelOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.meadle)
            .showImageOnFail(R.drawable.meadle)
            .showImageOnLoading(R.drawable.meadle)
            .displayer(new RoundedBitmapDisplayer(5))
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    public FeeRecoveryGradeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        GradeViewHolder holder = new GradeViewHolder();
        View v = inflater.inflate(R.layout.my_feerecovery_grade, null);
        holder.icon = (ImageView) v.findViewById(R.id.iv);
        holder.gradeText = (TextView) v.findViewById(R.id.tv_grade);
        holder.timeText = (TextView) v.findViewById(R.id.tv_time);
        holder.peopleText = (TextView) v.findViewById(R.id.tv_peoplecount);
        holder.container = (RelativeLayout) v.findViewById(R.id.rl);
        holder.dateText = (TextView) v.findViewById(R.id.tv_date);
        holder.itemView = v;
        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindView(int position, FeeRecoveryGrade item, GradeViewHolder holder) {
        // For four items and reachedLevel 2, rows 0 and 1 use the reached middle icon and row 2
        // the unreached middle icon. Row 3, the last, shows its reached icon only when
        // reachedLevel equals 4 exactly.
        if(position+1 == items.size()){   //最后一个等级 position从0开始
            if(reachedLevel == position+1){
                holder.icon.setBackgroundResource(R.drawable.feerecovery_left_last_have);
            }else{
                holder.icon.setBackgroundResource(R.drawable.feerecovery_left_last_no); //未到达
            }
        }else{
            if(position+1 <= reachedLevel){
                holder.icon.setBackgroundResource(R.drawable.my_feerecovery_left);
            }else{
                holder.icon.setBackgroundResource(R.drawable.feerecovery_left_no);  //未到达
            }
        }
        // The same position+1 <= reachedLevel rule as the icon decides the colours. With
        // reachedLevel 2, the first two rows get the reached background and colours and the rest
        // get the line_grey style.
        if(position+1 <= reachedLevel){   //position+1等级已达到
            holder.container.setBackgroundResource(R.drawable.feerecovery_grade_item);
            holder.gradeText.setTextColor(context.getResources().getColor(R.color.grey_b7900b));
            holder.peopleText.setTextColor(context.getResources().getColor(R.color.common_hint_text_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.common_hint_text_color));
        }else{   //等级未达到
            holder.container.setBackgroundResource(R.drawable.feerecovery_grage_no_item);
            holder.gradeText.setTextColor(context.getResources().getColor(R.color.line_grey));
            holder.peopleText.setTextColor(context.getResources().getColor(R.color.line_grey));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.line_grey));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.line_grey));
        }
        // All four texts are set on every bind whatever the reached state, so only colours and
        // backgrounds differ between reached and unreached rows.
        holder.dateText.setText(item.getReachleveltime());  //达到级别时间
        holder.gradeText.setText("KF "+item.getKflevel()+"等级");   //KF等级
        holder.timeText.setText("完成"+item.getReachlevelcondition()+"个心脏康复方案");  //达到条件
        holder.peopleText.setText(item.getBeinlevelpeople()+"人在此等级");   //在此等级人数

    }

    class GradeViewHolder {
        ImageView icon;
        TextView gradeText;
        TextView timeText;
        TextView peopleText;
        TextView dateText;
        RelativeLayout container;
        View itemView;

    }
}

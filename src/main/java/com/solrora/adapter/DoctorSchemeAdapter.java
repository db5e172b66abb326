/*
 * Renders exercise-plan sections. Each SportList row shows a plan name, an optional blood-oxygen
 * block, optional tips and a nested non-scrolling list of Sport key/value/unit entries. bindView
 * decides visibility from the plan's sport type and content, then builds a fresh SportListAdapter
 * for the nested list. The bottom divider is decided last, from the visibility the earlier steps
 * left on the sport list and the tips. SportListAdapter colours its entries in a repeating cycle
 * of five background pairs.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.Sport;
import com.solrora.dao.SportList;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;

import java.util.List;

public class DoctorSchemeAdapter extends BaseItemAdapter<SportList, DoctorSchemeAdapter.SchemeViewHolder> {

    public DoctorSchemeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_sportlist, null);
        SchemeViewHolder holder = new SchemeViewHolder();
        holder.sportList = (NoScrollListView) v.findViewById(R.id.nsl_sport);
        holder.name = (TextView) v.findViewById(R.id.tv_sport_name);
        holder.tips = (TextView) v.findViewById(R.id.tv_notice_content);
        holder.spo2Layout = (LinearLayout) v.findViewById(R.id.ll_spo2);
        holder.tipLabel = (TextView) v.findViewById(R.id.tv_notice_tip);
        holder.spo2Line = (View) v.findViewById(R.id.view_spo2);
        holder.divider = v.findViewById(R.id.v1);
        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindView(int i, SportList item, SchemeViewHolder holder) {

        //方案名称
        if(item.getSporttype().equals("3") || item.getSporttype().equals("4")){  //类型3、4显示为阻抗运动
            holder.name.setText("阻抗运动");
        }else{
            holder.name.setText(item.getSportname());
        }

        //血氧
        String spo2 = item.getSpo2();
        // Only types 1, 10, 11 and 12 may show the blood-oxygen block, and then only when the
        // value is not "0". All other types hide it together with its separator line, whatever
        // spo2 holds.
        if(item.getSporttype().equals("1") || item.getSporttype().equals("10") || item.getSporttype().equals("11") || item.getSporttype().equals("12") ){  //这些类型可显示血氧
            if(StringUtils.areEqual(spo2, "0")){    //血氧为0不显示
                holder.spo2Layout.setVisibility(View.GONE);
                holder.spo2Line.setVisibility(View.GONE);
            }else{
                holder.spo2Layout.setVisibility(View.VISIBLE);
                holder.spo2Line.setVisibility(View.VISIBLE);
            }
        }else{
            holder.spo2Layout.setVisibility(View.GONE);
            holder.spo2Line.setVisibility(View.GONE);
        }

        //运动项目
        List<Sport>  sports = item.sports;

        //Tips
        if (!TextUtils.isEmpty(item.getTips())) {
            holder.tips.setText(item.getTips());
            holder.tipLabel.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.VISIBLE);
        }else{
            holder.tipLabel.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
        }

        //适配器
        SportListAdapter adapter = new SportListAdapter(context);
        adapter.setItems(sports);

        // With no sports the list is hidden and keeps whatever adapter it had before, but since it
        // is GONE none of that shows.
        if (sports == null || sports.size() == 0) {
            holder.sportList.setVisibility(View.GONE);
        } else {
            holder.sportList.setVisibility(View.VISIBLE);
            holder.sportList.setAdapter(adapter);
        }

        //当运动列表和Tips两个都不显示时，底部divider不显示
       if(holder.sportList.getVisibility() != View.VISIBLE && holder.tips.getVisibility() != View.VISIBLE){
            holder.divider.setVisibility(View.GONE);
       }else{
            holder.divider.setVisibility(View.VISIBLE);
       }
    }


    /**
     * Non-static inner adapter for the sport entries inside one plan, with rows colour-coded by
     * position.
     */
    class SportListAdapter extends BaseItemAdapter<Sport, SportListAdapter.SportViewHolder> {

        public SportListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(int i, View view, ViewGroup viewGroup) {
            View v = inflater.inflate(R.layout.item_sport, null);
            SportViewHolder holder = new SportViewHolder();
            holder.keyLabel = (TextView) v.findViewById(R.id.tv_key);
            holder.valueLabel = (TextView) v.findViewById(R.id.tv_value);
            holder.unitLabel = (TextView) v.findViewById(R.id.tv_unit);
            v.setTag(holder);
            return v;
        }


        @Override
        protected void bindView(int position, Sport item, SportViewHolder holder) {

            // The five branches cover every remainder of position % 5 for non-negative positions,
            // so the colours repeat every five rows. Position 7 gives 7 % 5 = 2 and uses the
            // ffc86e drawables, the same as position 2.
            if(position % 5 == 0){   //蓝色
                holder.keyLabel.setBackgroundResource(R.drawable.shape_color_8fd2ff_halfrect);
                holder.valueLabel.setBackgroundResource(R.drawable.shape_color_8fd2ff_rect);
            }else if(position % 5 == 1){  //绿色
                holder.keyLabel.setBackgroundResource(R.drawable.shape_color_80e8d0_halfrect);
                holder.valueLabel.setBackgroundResource(R.drawable.shape_color_80e8d0_rect);
            }else if(position % 5 == 2){  //橙色
                holder.keyLabel.setBackgroundResource(R.drawable.shape_color_ffc86e_halfrect);
                holder.valueLabel.setBackgroundResource(R.drawable.shape_color_ffc86e_rect);
            }else if(position % 5 == 3){   //紫色
                holder.keyLabel.setBackgroundResource(R.drawable.shape_color_cf8bdc_halfrect);
                holder.valueLabel.setBackgroundResource(R.drawable.shape_color_cf8bdc_rect);
            }else if(position % 5 == 4){   //红色
                holder.keyLabel.setBackgroundResource(R.drawable.shape_color_ef5c5c_halfrect);
                holder.valueLabel.setBackgroundResource(R.drawable.shape_color_ef5c5c_rect);
            }

            holder.keyLabel.setText(item.getKey());
            holder.valueLabel.setText(item.getValue());
            String unit = item.getUnit();
            // An empty unit hides the unit view rather than clearing it, and the view is shown
            // again when a reused row gets a unit.
            if(StringUtils.isEmpty(unit)){
                holder.unitLabel.setVisibility(View.GONE);
            }else{
                holder.unitLabel.setVisibility(View.VISIBLE);
                holder.unitLabel.setText(unit);
            }
        }

        class SportViewHolder {
            TextView keyLabel;
            TextView valueLabel;
            TextView unitLabel;
        }


    }

    class SchemeViewHolder {
        NoScrollListView sportList;
        TextView name;
        TextView tips;
        LinearLayout spo2Layout;  //血氧布局
        TextView tipLabel;
        View spo2Line;
        View divider;
    }
}

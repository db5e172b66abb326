/*
 * Builds the rows of a sport report, one per FormField. The field's position, 0 to 4, chooses the
 * caption, which two of its getters fill the left and center values, and a tint for the tip
 * background. isVisible picks the reached or not-reached icon.
 */
package com.solrora.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.FormField;

public class SportReportAdapter extends BaseItemAdapter<FormField,SportReportAdapter.SportReportHolder>{

    public SportReportAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // The holder is built when the freshly inflated view has no tag, and is then stored as
        // that tag.
        View item = inflater.inflate(R.layout.sport_report_item, null);
        SportReportHolder holder = (SportReportHolder) item.getTag();
        if (holder == null) {
            holder = new SportReportHolder();
            holder.resultIcon = (ImageView) item.findViewById(R.id.iv_result);
            holder.tipLayout = item.findViewById(R.id.rl_tip);
            holder.leftValue = (TextView) item
                    .findViewById(R.id.tv_left_value);
            holder.centerValue = (TextView) item
                    .findViewById(R.id.tv_center_value);
            holder.topValue = (TextView) item
                    .findViewById(R.id.tv_topValue);
            item.setTag(holder);
        }
        return item;
    }

    @Override
    protected void bindView(int position, FormField field, SportReportHolder holder){
        // mutate() gives this row its own copy of the background state, so recoloring it does not
        // tint other rows sharing that drawable.
        GradientDrawable shape = (GradientDrawable) holder.tipLayout
                .getBackground().mutate();
        // Position 0 keeps this default tint; positions 1 to 4 override it.
        int color = R.color.color_8fd2ff;
        // A position outside 0 to 4 matches no case: the texts keep what the recycled row showed
        // before, and the default tint applies.
        switch (field.getPosition()) {
            case 0:
                holder.topValue
                        .setText(R.string.movement_duration_unit);
                holder.leftValue
                        .setText(field.getLabel());
                holder.centerValue
                        .setText(field.getUnit());
                break;
            case 1:
                color = R.color.color_80e8d0;
                holder.topValue
                        .setText(R.string.effective_duration_unit);
                holder.leftValue
                        .setText(field.getHint());
                holder.centerValue
                        .setText(field.getFormat());
                break;
            // Example: position 2 shows the heart rate caption, getPlaceholder on the left,
            // getPattern in the center, and the ffc86e tint.
            case 2:
                color = R.color.color_ffc86e;
                holder.topValue.setText(R.string.heart_rate_unit);
                holder.leftValue
                        .setText(field.getPlaceholder());
                holder.centerValue
                        .setText(field.getPattern());
                break;
            case 3:
                color = R.color.color_cf8bdc;
                holder.topValue.setText(R.string.ecphysesis);
                holder.leftValue.setText(field.getPrefix());
                holder.centerValue.setText(field.getTag());
                break;
            case 4:
                color = R.color.color_ef5c5c;
                holder.topValue.setText(R.string.weariness);
                holder.leftValue.setText(field.getSuffix());
                holder.centerValue.setText(field.getGroup());
                break;
        }

        holder.resultIcon.setImageResource(field.isVisible() ? R.drawable.ic_sport_reach : R.drawable.ic_sport_unreach);
        if (color > 0) {
            // color holds a resource id, which is turned into a color value before it is set on
            // the shape.
            shape.setColor(context.getResources().getColor(color));
        }
    }

    public class SportReportHolder{

        ImageView resultIcon;
        View tipLayout;
        TextView topValue;
        TextView leftValue;
        TextView centerValue;
    }
}

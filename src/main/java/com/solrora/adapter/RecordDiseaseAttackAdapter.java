/*
 * Renders a RecordAttack row showing the attack time as hours and minutes and a year value. The
 * row background alternates between two drawable shapes by position. createView inflates the row,
 * collects its views into a DiseaseAttackViewHolder and stores it as the tag. bindView writes one
 * attack into those views.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.RecordAttack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordDiseaseAttackAdapter extends BaseItemAdapter<RecordAttack, RecordDiseaseAttackAdapter.DiseaseAttackViewHolder> {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String token = UserSession.getUserId();

    public RecordDiseaseAttackAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        DiseaseAttackViewHolder holder = new DiseaseAttackViewHolder();
        View view = inflater.inflate(R.layout.frg_record_disease_attack_item, null);


        holder.dateView = (TextView) view.findViewById(R.id.datetime_tv);
        holder.pressCountView = (TextView) view.findViewById(R.id.press_count_tv);
        holder.useMedicineView = (TextView) view.findViewById(R.id.use_medicine_tv);
        holder.backgroundLayout = (RelativeLayout) view.findViewById(R.id.disease_rl);
        holder.root = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, RecordAttack attack, DiseaseAttackViewHolder holder) {

        try {
            // Parsing expects yyyy-MM-dd HH:mm:ss. On ParseException only the stack trace is
            // printed, and dateView keeps whatever text it already had.
            Date date = dateTimeFormat.parse(attack.getAttacktime());
            String time = timeFormat.format(date);
            holder.dateView.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int backId = R.drawable.shape_disease_attack_color1;
        // Even positions get color1 and odd ones get color2, so rows 0, 1, 2 and 3 alternate
        // color1, color2, color1, color2. Both branches assign backId, so its initial value is
        // always replaced.
        if (position % 2 == 0) {
            backId = R.drawable.shape_disease_attack_color1;
            holder.backgroundLayout.setBackgroundResource(backId);
        } else {
            backId = R.drawable.shape_disease_attack_color2;
            holder.backgroundLayout.setBackgroundResource(backId);
        }
        // useMedicineView takes its text from the attack's year value.
        holder.useMedicineView.setText(attack.getYear());
    }


    class DiseaseAttackViewHolder {
        View root;
        TextView dateView;
        TextView pressCountView;
        TextView useMedicineView;
        RelativeLayout backgroundLayout;
    }
}

/*
 * Turns each RecordAttack into one multi-line text block shown in a single TextView. bindView cuts
 * the attack time down to hours and minutes and joins the inducement parts. It then lists each
 * recorded medicine with its count and appends optional trigger and post-medication state text.
 * createView only inflates the row and tags it with its holder.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.RecordAttack;
import com.solrora.dao.RecordMedicine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAttackAdapter extends BaseItemAdapter<RecordAttack, RecordAttackAdapter.AttackViewHolder> {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String token = UserSession.getUserId();

    public RecordAttackAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        AttackViewHolder holder = new AttackViewHolder();
        View view = inflater.inflate(R.layout.frg_record_attack_item, null);
        holder.infoView = (TextView) view.findViewById(R.id.info);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, RecordAttack attack, AttackViewHolder holder) {
        String time = "";
        try {
            // The stored time must match yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is
            // printed and the first line stays empty. A value whose time part is 08:05:30 becomes
            // 08:05.
            Date date = dateTimeFormat.parse(attack.getAttacktime());
            time = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //发作诱因
        String inducement = attack.getInducement();
        String induceContent = "";
        if (TextUtils.isEmpty(inducement)) {
            induceContent = "";
        } else {
            // The parts are concatenated with no separator, so "dust!spec!cold" shows as
            // "dustcold".
            String[] inducements = inducement.split("!spec!");
            for (String part : inducements) {
                induceContent += part;
            }
        }
        //治疗结果
        String state = attack.getState();
        if (TextUtils.isEmpty(state)) {
            state = "";
        }

        StringBuffer sb=new StringBuffer();
        sb.append(time+"\n");
        //用药记录
        List<RecordMedicine> recordMedicines=attack.getRecordMedicines();
        // Each medicine becomes its own line of name, space, count and a times suffix. An empty
        // list gives one no-medication line instead. The list must not be null, since size() is
        // called on it directly.
        if(recordMedicines.size()>0){
            for(int i=0;i<recordMedicines.size();i++){
                RecordMedicine medicine=recordMedicines.get(i);
                sb.append(medicine.getMedicinename()+" "+medicine.getTime()+"次\n");
            }
        }else {
            sb.append("未用药\n");
        }
        // The trigger label and its trailing newline appear only when the joined inducement is
        // non-empty. The state label appears only when the state is non-empty. With both empty,
        // nothing follows the medicine lines.
        sb.append((TextUtils.isEmpty(induceContent)?"":"可能诱发的原因  ")+induceContent+(TextUtils.isEmpty(induceContent)?"":"\n") + (TextUtils.isEmpty(state) ? "" : "用药后状态:") + state);
        holder.infoView.setText(sb.toString());
    }

    class AttackViewHolder {
        TextView infoView;
    }
}

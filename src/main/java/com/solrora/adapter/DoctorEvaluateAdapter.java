/*
 * Fills list rows that each show one patient evaluation: an avatar, the patient nickname, the
 * service name, and a wrapping row of label chips built from a comma-separated evaluation string.
 * createView inflates the row layout and keeps its views in an EvaluateViewHolder stored as the
 * view tag. bindView then writes one DoctorEvaluate into that holder. Every text field is set on
 * both the filled and the empty branch, and the chip container is emptied before it is refilled,
 * so a reused row carries nothing from the item it showed before.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.DoctorEvaluate;
import com.solrora.util.CommonUtils;
import com.solrora.view.AutoNewLineLayout;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DoctorEvaluateAdapter extends BaseItemAdapter<DoctorEvaluate, DoctorEvaluateAdapter.EvaluateViewHolder> {
    /**
     * Built once in the constructor and shared by every row. The default avatar is shown while
     * loading, on failure and for an empty URI, images are cached in memory and on disk, and EXIF
     * orientation is applied.
     */
    private DisplayImageOptions avatarOptions;  //患者头像

    public DoctorEvaluateAdapter(Context context) {
        super(context);
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .considerExifParams(true).build();
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_doctor_evaluate, null);
        EvaluateViewHolder holder = new EvaluateViewHolder();
        holder.avatar = (CircleImageView) v.findViewById(R.id.civ_patientphoto);
        holder.patientName = (TextView) v.findViewById(R.id.tv_patientname);
        holder.serviceName = (TextView) v.findViewById(R.id.tv_servicename);
        holder.labelLayout = (AutoNewLineLayout) v.findViewById(R.id.ll_evaluate_label);
        v.setTag(holder);
        return v;
    }


    @Override
    protected void bindView(int i, DoctorEvaluate item, EvaluateViewHolder holder) {

        // Chips are only ever added below, never replaced, so without this clear a reused row
        // would keep the previous item's labels and then append the new ones.
        holder.labelLayout.removeAllViews();
        //患者头像
        ImageLoader.getInstance().displayImage(item.getPatienthead(), holder.avatar, avatarOptions);
        //姓名
        if (!StringUtils.isEmpty(item.getNickname())) {
            // An empty nickname clears the text, so a recycled row cannot show another
            // patient's name.
            holder.patientName.setText(item.getNickname());
        } else {
            holder.patientName.setText("");
        }
        //服务名称
        if (!StringUtils.isEmpty(item.getService())) {
            holder.serviceName.setText(item.getService());
        } else {
            holder.serviceName.setText("");
        }
        //评价
        if (!StringUtils.isEmpty(item.getEvaluate())) {
            // Splitting "a,,b" gives "a", "" and "b", and the empty check below turns that into
            // two chips; trailing empty pieces, as in "a,b,", are dropped by split itself.
            String[] labels = item.getEvaluate().split(",");
            for (int j = 0; j < labels.length; j++) {
                String label = labels[j];
                if (!StringUtils.isEmpty(label)) {
                    TextView tvLabel = new TextView(context);
                    tvLabel.setTextColor(context.getResources().getColor(R.color.orange));
                    tvLabel.setTextSize(12);
                    tvLabel.setBackgroundResource(R.drawable.shape_circle_rect_bcece1);
                    // Horizontal padding is 5dp converted to pixels, while the vertical 6 is
                    // passed as raw pixels.
                    tvLabel.setPadding((int) CommonUtils.DensityUtil.dpToPx(context, 5),6,(int) CommonUtils.DensityUtil.dpToPx(context, 5),6);
                    tvLabel.setGravity(Gravity.CENTER);
                    tvLabel.setText(labels[j]);
                    holder.labelLayout.addView(tvLabel);
                }
            }
        }
    }

    class EvaluateViewHolder {
        CircleImageView avatar;
        TextView patientName;
        TextView serviceName;
        AutoNewLineLayout labelLayout;

    }
}

/*
 * Lists supporting hospitals with an icon, a name, an optional department and the doctors' names
 * joined on one line. Rows are display-only: isEnabled returns false for every position, so the
 * list treats none of them as clickable or selectable.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SupportHospital;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SupportHospitalAdapter extends BaseItemAdapter<SupportHospital,SupportHospitalAdapter.HospitalHolder>{
    /**
     * The circle_default drawable stands in while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .showImageOnLoading(R.drawable.circle_default)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default).build();

    public SupportHospitalAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View item=inflater.inflate(R.layout.item_support_hospital, null);
        HospitalHolder holder=new HospitalHolder();
        holder.icon= (CircleImageView) item.findViewById(R.id.iv_hospital_icon);
        holder.name= (TextView) item.findViewById(R.id.tv_hospital_name);
        holder.department= (TextView) item.findViewById(R.id.tv_hospital_department);
        holder.doctorNames= (TextView) item.findViewById(R.id.tv_doctor_names);
        item.setTag(holder);

        return item;
    }

    @Override
    protected void bindView(int position, SupportHospital item, HospitalHolder holder) {
        // The name is set only when non-empty; otherwise the view keeps whatever text it held.
        if(!StringUtils.isEmpty(item.getHospitalname())){
            holder.name.setText(item.getHospitalname());
        }
        // An empty department is hidden with GONE so it takes no space, and the view is made
        // visible again for rows that have one.
        if(!StringUtils.isEmpty(item.getHospitaldepartment())){
            holder.department.setVisibility(View.VISIBLE);
            holder.department.setText(item.getHospitaldepartment());
        }else {
            holder.department.setVisibility(View.GONE);
        }

        // Names are joined by single spaces with none trailing, so {"A", "B", "C"} gives "A B C".
        // A null array leaves the text as it was; an empty array sets an empty string.
        String[] names = item.hospitaldoctors;
        String doctorText="";
        if(names!=null){
            for(int i=0;i<names.length;i++){
                if(i<names.length-1){
                    doctorText=doctorText+names[i]+" ";
                }else{
                    doctorText=doctorText+names[i];
                }
            }
            holder.doctorNames.setText(doctorText);
        }

        ImageLoader.getInstance().displayImage(item.getHospitalurl(), holder.icon,
                imageOptions);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class HospitalHolder{
        CircleImageView icon;
        TextView name;
        TextView department;
        TextView doctorNames;
    }
}

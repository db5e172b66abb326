/*
 * Lists doctors with photo, name, title, price and unit, and picks a male or female placeholder
 * photo by the doctor's sex. It overrides getView so that one holder field is shared between
 * getView and createView: getView sets that field before createView fills it, and for a reused row
 * takes the holder from the view tag instead. Before binding, getView tags the photo view with the
 * item's image URL. bindView shows the photo through the image loader when the item's URL matches
 * that tag.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.DoctorData;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FindDoctorAdapter extends BaseItemAdapter<DoctorData, FindDoctorAdapter.DoctorViewHolder> {
    private DisplayImageOptions avatarOptions;  //头像
    private DisplayImageOptions femaleOptions;
    /**
     * Set by getView on every call and read by createView, which assigns its views into it, so
     * createView only works when called through getView.
     */
    private DoctorViewHolder holder;

    public FindDoctorAdapter(Context context) {
        super(context);
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.doctor_man)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.doctor_man)
                .showImageOnFail(R.drawable.doctor_man)
                .displayer(new RoundedBitmapDisplayer(5)).build();
        femaleOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.doctor_wmain)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.doctor_wmain)
                .showImageOnFail(R.drawable.doctor_wmain)
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is what createView fills for a new row; for a reused row it is
        // replaced by the holder stored in the tag.
        holder = new DoctorViewHolder();
        if (convertView == null) {
            convertView = createView(position, convertView, parent);
        } else
            holder = (DoctorViewHolder) convertView.getTag();
        DoctorData item = getItem(position);
        // getItem(position) must return a non-null item here, since getFaceImageurl is called on
        // it.
        holder.photo.setTag(getItem(position).getFaceImageurl());  //设置标识
        bindView(position, item, holder);
        return convertView;
    }


    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_find_doctor, null);
        holder.photo = (CircleImageView) v.findViewById(R.id.iv_doctor_photo);
        holder.doctorName = (TextView) v.findViewById(R.id.tv_doctor_name);
        holder.price = (TextView) v.findViewById(R.id.tv_price);
        holder.position = (TextView) v.findViewById(R.id.tv_doctor_position);
        holder.hospital = (TextView) v.findViewById(R.id.tv_doctor_hospital);
        holder.root = v;
        v.setTag(holder);
        return v;
    }


    @Override
    protected void bindView(int i, DoctorData item, DoctorViewHolder holder) {
        // The photo is hidden first and made visible again on both branches below, so it is never
        // left hidden after binding.
        holder.photo.setVisibility(View.INVISIBLE);

        //医生姓名
        if (!StringUtils.isEmpty(item.getDoctorName())) {
            holder.doctorName.setText(item.getDoctorName());
        } else {
            holder.doctorName.setText("");
        }
        //职称
        if (!StringUtils.isEmpty(item.getPosition())) {
            // With no title, the title view is hidden rather than emptied, and it is shown again
            // for the next item that has one.
            holder.position.setVisibility(View.VISIBLE);
            holder.position.setText(item.getPosition());
        }else{
            holder.position.setVisibility(View.GONE);
        }
        //价格
        holder.price.setText("¥" + item.getPrice());
        //单位
        if (!StringUtils.isEmpty(item.getUnit())) {
            holder.hospital.setText(item.getUnit());
        } else {
            holder.hospital.setText("");
        }

        //头像图片
        if(item.getFaceImageurl() == null ? holder.photo.getTag() == null : item.getFaceImageurl().equals(holder.photo.getTag())){
            // Only the exact string "女" selects the female placeholders; any other value falls
            // back to the male ones.
            if(StringUtils.areEqual("女",item.getSex())){
                ImageLoader.getInstance().displayImage(item.getFaceImageurl(), holder.photo, femaleOptions);
            }else{
                ImageLoader.getInstance().displayImage(item.getFaceImageurl(), holder.photo, avatarOptions);
            }
            holder.photo.setVisibility(View.VISIBLE);
        }else{
            holder.photo.setImageResource(R.drawable.default_avatar);
            holder.photo.setVisibility(View.VISIBLE);
        }

    }

    class DoctorViewHolder {
        CircleImageView photo;
        TextView doctorName;
        TextView position;  //职称
        TextView hospital;  //单位
        TextView price;     //价格
        View root;
    }
}

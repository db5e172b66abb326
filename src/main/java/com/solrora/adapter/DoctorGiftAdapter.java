/*
 * Fills list rows that each show one gift a patient sent: the patient avatar, the gift picture,
 * the gift value with a 元 suffix, the patient nickname and a formatted gift description.
 * createView inflates the row and keeps its views in a GiftViewHolder set as the view tag, and
 * bindView copies one DoctorGift into it. Each text view is written on both branches of its empty
 * check, so reused rows never keep old text.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.DoctorGift;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DoctorGiftAdapter extends BaseItemAdapter<DoctorGift, DoctorGiftAdapter.GiftViewHolder> {

    /**
     * Avatar loads fall back to the default avatar, while giftOptions below use the white icon
     * instead; both cache in memory and on disk and honour EXIF orientation.
     */
    private DisplayImageOptions avatarOptions;  //患者头像
    private DisplayImageOptions giftOptions;

    public DoctorGiftAdapter(Context context) {
        super(context);
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .considerExifParams(true).build();
        giftOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_white)
                .showImageOnLoading(R.drawable.icon_white).showImageOnFail(R.drawable.icon_white)
                .considerExifParams(true).build();
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_doctor_gift, null);
        GiftViewHolder holder = new GiftViewHolder();
        holder.avatar = (CircleImageView) v.findViewById(R.id.civ_patientphoto);
        holder.value = (TextView) v.findViewById(R.id.tv_giftvalue);
        holder.patientName = (TextView) v.findViewById(R.id.tv_patientname);
        holder.giftName = (TextView) v.findViewById(R.id.tv_giftname);
        holder.giftImage = (ImageView) v.findViewById(R.id.iv_giftpic);
        v.setTag(holder);
        return v;
    }


    /**
     * Both image loads run first with no empty check, because the options supply placeholders for
     * empty URIs. A gift value of "50" is shown as "50元".
     */
    @Override
    protected void bindView(int i, DoctorGift item, GiftViewHolder holder) {


        //患者头像
        ImageLoader.getInstance().displayImage(item.getPatienthead(), holder.avatar, avatarOptions);
        //礼品图片
        ImageLoader.getInstance().displayImage(item.getGiftimage(), holder.giftImage, giftOptions);
        //礼品价值
        if (!StringUtils.isEmpty(item.getGiftvalue())) {
            // Empty value is cleared below so a recycled row never shows the old text.
            holder.value.setText(item.getGiftvalue() + "元");
        }else{
            holder.value.setText("");
        }
        //患者姓名
        if (!StringUtils.isEmpty(item.getNickname())) {
            holder.patientName.setText(item.getNickname());
        }else{
            holder.patientName.setText("");
        }
        //礼品主要信息
        if (!StringUtils.isEmpty(item.getGiftname())) {
            // The gift name is inserted into the str_gift_name format string, so the name only
            // appears if that resource holds a placeholder such as %s. An empty name skips
            // formatting and clears the view.
            String giftName = String.format(context.getResources().getString(R.string.str_gift_name), item.getGiftname());
            holder.giftName.setText(giftName);
        }else{
            holder.giftName.setText("");
        }
    }

    class GiftViewHolder {
        CircleImageView avatar;
        TextView value;
        TextView patientName;
        TextView giftName;
        ImageView giftImage;
    }
}

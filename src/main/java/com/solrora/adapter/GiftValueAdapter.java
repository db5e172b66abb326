/*
 * Shows gift choices, each with the gift image and its value with a 元 suffix; a bordered
 * background marks any item whose ischecked() is true. createView keeps the container, image and
 * text views in a holder tag, and bindView fills them from one DoctorGift.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.DoctorGift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class GiftValueAdapter extends BaseItemAdapter<DoctorGift, GiftValueAdapter.GiftValueViewHolder> {

    private HashMap<Integer, Boolean> checkedStates;
    private DisplayImageOptions avatarOptions;
    public GiftValueAdapter(Context context) {
        super(context);
        // Options for the gift image: the white icon is the placeholder for an empty URI, while
        // loading and on failure, and images are cached in memory and on disk.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_white)
                .showImageOnLoading(R.drawable.icon_white).showImageOnFail(R.drawable.icon_white)
                .considerExifParams(true).build();
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_gift_content, null);
        GiftValueViewHolder holder = new GiftValueViewHolder();
        holder.container = (LinearLayout) v.findViewById(R.id.ll_parent);
        holder.flag = (ImageView) v.findViewById(R.id.iv_flag);
        holder.moneyText = (TextView) v.findViewById(R.id.tv_money);
        v.setTag(holder);
        return v;
    }


    @Override
    protected void bindView(int i, DoctorGift item, GiftValueViewHolder holder) {
        //礼品图片
        ImageLoader.getInstance().displayImage(item.getGiftimage(), holder.flag, avatarOptions);
        //礼品价值
        holder.moneyText.setText(item.getGiftvalue() + "元");
        // Both branches set the background, so a reused row drops the border when its new item is
        // not checked. A value of "20" is shown as "20元".
        if (item.ischecked()) {
            holder.container.setBackgroundResource(R.drawable.shape_blue_corner_border);
        } else {
            holder.container.setBackgroundResource(R.color.transparent);
        }
    }

    class GiftValueViewHolder {
        LinearLayout container;
        ImageView flag;
        TextView moneyText;
    }
}

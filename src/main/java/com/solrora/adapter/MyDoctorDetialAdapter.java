/*
 * Shows a doctor's advice entries, each either text (type 0) or a single picture (type 1), with a
 * date. Every row uses the same avatar URL, set once through setUrl. One GenerateGridImageView,
 * built in the constructor, fills the picture area of every type 1 row. createView caches the
 * row's child views in a ViewHolder tag, and bindView switches visibility between the text and
 * picture parts.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.dao.Doctoradvice;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetialAdapter extends BaseItemAdapter<Doctoradvice, MyDoctorDetialAdapter.ViewHolder> {

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.user_photo_default)
            .showImageOnFail(R.drawable.user_photo_default)
            .displayer(new RoundedBitmapDisplayer(5)) // 设置图片圆角程度为5;
            .build();
    private GenerateGridImageView gridImageView;
    /**
     * One avatar URL for all rows; until setUrl is called it is null, and the loader shows
     * user_photo_default.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public MyDoctorDetialAdapter(Context context) {
        super(context);
        gridImageView = new GenerateGridImageView(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MyDoctorDetialAdapter.ViewHolder viewHolder = new MyDoctorDetialAdapter.ViewHolder();
        View itemView = inflater.inflate(R.layout.frg_mydoctordetil_item,
                null);
        viewHolder.avatar = (CircleImageView) itemView.findViewById(R.id.civ_faceimage);
        viewHolder.picList = (FlowLayout) itemView.findViewById(R.id.pic_list_gv);
        viewHolder.textContainer = (RelativeLayout) itemView.findViewById(R.id.text);
        viewHolder.adviceText = (TextView) itemView.findViewById(R.id.tv_yizhu);
        viewHolder.dateText = (TextView) itemView.findViewById(R.id.tv_data);

        itemView.setTag(viewHolder);
        viewHolder.itemView = itemView;
        return itemView;
    }

    @Override
    protected void bindView(int position, Doctoradvice data, MyDoctorDetialAdapter.ViewHolder holder) {
        // Type 0 shows the content as text and hides the picture grid; a type other than 0 or 1
        // matches neither branch, so the row keeps its previous text, date and visibility.
        if (data.getType() == 0) {
            holder.adviceText.setText(data.getContent());
            holder.adviceText.setVisibility(View.VISIBLE);
            holder.picList.setVisibility(View.GONE);
            holder.dateText.setText(data.getDate());
        } else if (data.getType() == 1) {
            holder.dateText.setText(data.getDate());
            holder.adviceText.setVisibility(View.GONE);
            // A picture entry carries one path in its content, so the grid gets a one-item list.
            List<String> pathList = new ArrayList<>();
            pathList.add(data.getContent());
            if (pathList.size() > 0) {
                holder.picList.setVisibility(View.VISIBLE);
                // getDimension returns pixels as a float, and the cast drops the fraction before
                // the width is passed to the grid builder.
                int width = (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
                gridImageView.populateGrid(holder.picList, pathList, width);
            } else {
                holder.picList.setVisibility(View.GONE);
            }
        }

        System.out.println("url:" + url);
        // Every row shows the same avatar, loaded with a corner radius of 5.
        ImageLoader.getInstance().displayImage(url, holder.avatar, imageOptions);
    }

    class ViewHolder {
        CircleImageView avatar;
        RelativeLayout textContainer;
        TextView adviceText;
        TextView dateText;
        FlowLayout picList;
        View itemView;
    }


    class DoctorAdviceExtra {

    }

    class DoctorAdviceNote {
    }
}

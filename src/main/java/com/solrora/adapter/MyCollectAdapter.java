/*
 * Displays saved articles as rows with a rounded thumbnail, title, subtitle, date and read count.
 * createView inflates the row and caches its child views in a ViewHolder tag. bindView fills them
 * in and loads the thumbnail from an absolute URL.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyCollect;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyCollectAdapter extends BaseItemAdapter<MyCollect, MyCollectAdapter.ViewHolder> {

    private DisplayImageOptions imageOptions;


    public MyCollectAdapter(Context context) {
        super(context);
        // circle_default stands in for an empty or failing image URL.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5)).build(); // 设置图片圆角程度为5;
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.frg_main_carticle_item, null);
        viewHolder.image = (ImageView) itemView.findViewById(R.id.pic_iv);
        viewHolder.title = (TextView) itemView.findViewById(R.id.title_tv);
        viewHolder.content = (TextView) itemView.findViewById(R.id.content_tv);
        viewHolder.date = (TextView) itemView.findViewById(R.id.datetime_tv);
        viewHolder.readCount = (TextView) itemView.findViewById(R.id.readcount_tv);
        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    protected void bindView(int position, MyCollect data, ViewHolder holder) {
        holder.title.setText(data.getTitle());
        holder.content.setText(data.getSubTitle());
        holder.date.setText(data.getDateTime());
        // Only items with iscms equal to 0 show a read count, built by appending the fixed label
        // to the number, so a count of 12 shows as "12阅读".
        if (data.getIscms() == 0) {
            holder.readCount.setText(data.getReadCount() + "阅读");
            holder.readCount.setVisibility(View.VISIBLE);
        } else {
            // Hidden here; the branch above makes it visible again when a recycled row
            // is bound to a later iscms 0 item.
            holder.readCount.setVisibility(View.GONE);
        }

        // The relative image path is made absolute before loading it into the thumbnail.
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(data.getImageUrl()), holder.image, imageOptions);
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView date;
        TextView readCount;
    }
}

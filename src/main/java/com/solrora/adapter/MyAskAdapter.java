/*
 * Shows the user's questions as rows with the poster's name, photo, date, reply count and question
 * text. Row colours and the message icon depend on the reply count and the read flag. createView
 * builds a row and its ViewHolder tag, and bindView fills it in. The field initialisers for image
 * options and the user id run when the adapter is constructed, right after the base constructor
 * returns.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyAskAnswer;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAskAdapter extends BaseItemAdapter<MyAskAnswer, MyAskAdapter.ViewHolder> {

    private View.OnClickListener onClickListener;

    public MyAskAdapter(Context context) {
        super(context);
    }

    /**
     * A missing or failing photo URL shows user_photo_default; loaded photos are cached in memory
     * and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.user_photo_default)
            .showImageOnFail(R.drawable.user_photo_default)
            .build();


    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MyAskAdapter.ViewHolder viewHolder = new MyAskAdapter.ViewHolder();
        View itemView = inflater.inflate(R.layout.frg_circle_askanswer_item_new,
                null);

        viewHolder.image = (ImageView) itemView.findViewById(R.id.iv_title);
        viewHolder.title = (TextView) itemView.findViewById(R.id.tv_title);
        viewHolder.date = (TextView) itemView.findViewById(R.id.tv_date);
        viewHolder.count = (TextView) itemView.findViewById(R.id.tv_count);
        viewHolder.question = (TextView) itemView.findViewById(R.id.tv_question);

        viewHolder.messageIcon = (ImageView) itemView.findViewById(R.id.iv_message);
        itemView.setTag(viewHolder);
        return itemView;
    }


    class ViewHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView count;
        TextView question;
        ImageView messageIcon;
    }

    /**
     * Captured once at construction, so a later change of session user is not reflected in this
     * adapter.
     */
    private String userId = UserSession.getUserId();

    @Override
    protected void bindView(int position, MyAskAnswer item, ViewHolder holder) {
        holder.date.setText(item.getDateTime());
        // Concatenating with an empty string turns the count into text; passing the int directly
        // would make setText treat it as a string resource id.
        holder.count.setText("" + item.getReplycounts());
        System.out.println("item:" + item.getReplycounts());
        holder.title.setText(item.getUsername());
        holder.question.setText(item.getContent());
        System.out.println(item.isRead());
        ImageLoader.getInstance().displayImage(
                CommonUtils.toAbsoluteUrl(item.getUserPhoto()), holder.image,
                imageOptions);
        System.out.println("item.getUserPhoto():" + item.getUserPhoto());
        // Each branch sets the title colour, count colour and icon, so a reused row never keeps
        // styling from an earlier item.
        if (item.getReplycounts() > 0) {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.circle_title_havemsg));
            holder.messageIcon.setImageResource(R.drawable.havemessage);
            holder.count.setTextColor(context.getResources().getColor(
                    R.color.circle_title_havemsg));
        } else {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.circle_title_nomsg));
            holder.messageIcon.setImageResource(R.drawable.message);
            holder.count.setTextColor(context.getResources().getColor(
                    R.color.circle_title_nomsg));
        }
        // The read flag is applied last and overrides the reply-count styling: an item with 3
        // replies and isRead true ends up red with have_new_message.
        if (item.isRead()) {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.common_red));
            holder.messageIcon.setImageResource(R.drawable.have_new_message);
            holder.count.setTextColor(context.getResources().getColor(
                    R.color.common_red));
        }




    }
}

/*
 * Lists feed posts, each row showing the author's avatar, nickname, formatted time, text content
 * and at most one picture. createView inflates the row and caches its views in a DynamicHolder
 * tag; bindView fills them, clearing empty fields and hiding the picture view when there is
 * nothing to show.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.CircleFound;
import com.solrora.util.CommonUtils;
import com.solrora.util.CommonUtils.StringUtils;
import com.solrora.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OtherDynamicAdapter extends BaseItemAdapter<CircleFound, OtherDynamicAdapter.DynamicHolder> {

    /**
     * Both option sets use the same user placeholder for loading, empty and failed images, with
     * memory and disk caching on.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                                .showImageForEmptyUri(R.drawable.sport_user_default)
                                                .showImageOnLoading(R.drawable.sport_user_default)
                                                .showImageOnFail(R.drawable.sport_user_default)
                                                .build();

    private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                                .showImageForEmptyUri(R.drawable.sport_user_default)
                                                .showImageOnLoading(R.drawable.sport_user_default)
                                                .showImageOnFail(R.drawable.sport_user_default)
                                                .build();

    /**
     * Together with a non-empty URL list, decides whether the picture view is shown.
     */
    private boolean showImages = true;

    public OtherDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.other_dynamic_item, null);

        DynamicHolder holder = new DynamicHolder();

        holder.avatarImage  = (CircleImageView) convertView.findViewById(R.id.civ_faceimage);
        holder.picImage     = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.contentText  = (TextView) convertView.findViewById(R.id.tv_content);
        holder.nickText     = (TextView) convertView.findViewById(R.id.tv_nick);
        holder.timeText     = (TextView) convertView.findViewById(R.id.tv_time);

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void bindView(int position, CircleFound circleFound, DynamicHolder holder) {
        // Empty values are cleared, so a recycled row does not keep its earlier text.
        if(!TextUtils.isEmpty(circleFound.getContent())) {
            holder.contentText.setText(circleFound.getContent());
        } else {
            holder.contentText.setText("");
        }

        if(!TextUtils.isEmpty(circleFound.getUserName())) {
            holder.nickText.setText(circleFound.getUserName());
        } else {
            holder.nickText.setText("");
        }

        if(!TextUtils.isEmpty(circleFound.getDateTime())) {
            holder.timeText.setText(CommonUtils.formatDateTime(circleFound.getDateTime(), null));
        } else {
            holder.timeText.setText("");
        }

        // The image field is comma separated; only the first nine pieces are examined and empty
        // pieces among them are dropped, so "a,,b" yields two absolute URLs, and fewer than nine
        // may be kept even when more pieces exist.
        List<String> imageUrls = new ArrayList<String>();

        if(!StringUtils.isEmpty(circleFound.getImageUrls())) {
            String imagePaths[] = circleFound.getImageUrls().split(",");

            if(imagePaths != null && imagePaths.length > 0) {
                for (int i = 0, count = 0; i < imagePaths.length && count < 9; i++, count++) {
                    if(!StringUtils.isEmpty(imagePaths[i])) {
                        imageUrls.add(CommonUtils.toAbsoluteUrl(imagePaths[i]));
                    }
                }
            }
        }

        if(showImages && !imageUrls.isEmpty()) {
            holder.picImage.setVisibility(View.VISIBLE);
            // Only the first collected URL is displayed.
            ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(imageUrls.get(0)), holder.picImage, imageOptions);
        } else {
            holder.picImage.setVisibility(View.GONE);
        }
        // The avatar is reloaded on every bind, so a recycled row does not keep another user's
        // picture.
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(circleFound.getUserPhotoUrl()), holder.avatarImage, avatarOptions);
    }

    public class DynamicHolder{
        CircleImageView avatarImage;

        ImageView picImage;

        TextView contentText;

        TextView nickText;

        TextView timeText;
    }
}

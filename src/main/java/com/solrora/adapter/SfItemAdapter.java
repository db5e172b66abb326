/*
 * Lays out a grid of square tiles, three per row, each with a coloured background, a name and an
 * optional top image and bottom text. createView sizes each new tile to a third of the parent's
 * width and sets the grid's column width to match. bindView colours the tile by position and shows
 * or hides the extra views according to the item's isAssment flag. Position 0 is never bound, so
 * that tile keeps its freshly inflated look.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SFItemBean;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SfItemAdapter extends BaseItemAdapter<SFItemBean, SfItemAdapter.SfItemHolder> {
    /**
     * Nine background colours, indexed by position modulo the array length.
     */
    private final int[] columnColors = {R.color.color_8fd2ff, R.color.color_80e8d0, R.color.color_ffc86e, R.color.color_cf8bdc, R.color.color_ef5c5c, R.color.color_8fd2ff, R.color.color_80e8d0, R.color.color_ffc86e, R.color.color_cf8bdc};
    private boolean flag = false;
    private String label;
    private List<SFItemBean> itemList;
    /**
     * Image options: cached in memory and on disk, the default_medle drawable shown while loading,
     * on failure and for an empty URI, rounded corners of radius 5, views reset before loading,
     * and exact scaling.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(
                    R.drawable.default_medle).showImageOnFail(
                    R.drawable.default_medle).showImageOnLoading(
                    R.drawable.default_medle).displayer(
                    new RoundedBitmapDisplayer(5)).resetViewBeforeLoading(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public SfItemAdapter(Context context, List<SFItemBean> itemList) {
        super(context);
        this.itemList = itemList;

    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        final int padding = (int) CommonUtils.DensityUtil.dpToPx(this.context, 0.0f);
        SfItemHolder holder = new SfItemHolder();
        View view = inflater.inflate(R.layout.sf_item, null);
        holder.topImage = view.findViewById(R.id.iv_top);
        holder.nameView = view.findViewById(R.id.tv_name);
        holder.background = view
                .findViewById(R.id.iv_bc);
        holder.bottomText = view.findViewById(R.id.iv_bottom);
        holder.root = view;
        // Tile side is parent width / 3, so a 900 px grid gives 300 x 300 px tiles. The cast below
        // requires the parent to be a GridView, otherwise it throws ClassCastException.
        view.setLayoutParams(new AbsListView.LayoutParams(
                (parent.getWidth() - 0) / 3,
                (parent.getWidth() - 0) / 3
        ));
        ((GridView) parent).setColumnWidth((parent.getMeasuredWidth() - 0) / 3);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, SFItemBean item, SfItemHolder holder) {
		if (((GridView) holder.root.getParent()) != null &&
			((GridView) holder.root.getParent()).getHorizontalSpacing() != 0) {
		}
        // Position 0 is skipped, so its tile keeps the layout defaults and never shows its item's
        // name.
        if (position !=0) {
            // Colour index is position % 9, so position 10 maps to index 1 (color_80e8d0).
            holder.background.setBackgroundResource(columnColors[position % columnColors.length]);
            if (item.isAssment) {
                holder.bottomText.setVisibility(View.VISIBLE);
                holder.topImage.setVisibility(View.VISIBLE);
            } else {
                holder.bottomText.setVisibility(View.GONE);
                holder.topImage.setVisibility(View.GONE);
            }
            holder.nameView.setText(item.name);
            // Position 1 repeats the binding but overrides the colour with index 0, giving
            // color_8fd2ff instead of color_80e8d0; visibility and name are set as before.
            if (position ==1) {
                holder.background.setBackgroundResource(columnColors[0]);
                if (item.isAssment) {
                    holder.bottomText.setVisibility(View.VISIBLE);
                    holder.topImage.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomText.setVisibility(View.GONE);
                    holder.topImage.setVisibility(View.GONE);
                }
                holder.nameView.setText(item.name);
            }

        }
    }

    /**
     * Holds the four child views and the root of one tile, filled in createView and stored as the
     * view's tag.
     */
    class SfItemHolder {
        ImageView background;
        TextView nameView;
        TextView bottomText;
        ImageView topImage;
        View root;


    }
}

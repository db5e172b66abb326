/*
 * Lists MainArticle entries on the home page as cards with image, title, summary, date and read
 * count. Tapping a card with a content URL raises its read count and opens
 * InformationDetailActivity with the article, its list position and its cmsid. Otherwise it shows
 * a message that there is no detail page. Images load through Universal Image Loader with
 * circle_default shown while loading and on empty or failed URLs.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.InformationDetailActivity;
import com.solrora.dao.MainArticle;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主页上文章适配器
 * 
 * 
 */
public class MainArticlesAdapter extends BaseItemAdapter<MainArticle, MainArticlesAdapter.MainArticleViewHolder>
{

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.circle_default)
			.showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).build();

	public MainArticlesAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent)
	{
		MainArticleViewHolder holder = new MainArticleViewHolder();
		convertView = inflater.inflate(R.layout.frg_main_carticle_item, null);
		holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
		holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
		holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
		holder.dateView = (TextView) convertView.findViewById(R.id.datetime_tv);
		holder.readCountView = (TextView) convertView.findViewById(R.id.readcount_tv);
		holder.rootView = convertView;
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(final int position, final MainArticle article, MainArticleViewHolder holder)
	{

		holder.titleView.setText(article.getTitle());
		holder.contentView.setText(article.getContent());
		holder.dateView.setText(article.getDateTime());
		// The count is joined to the text by string concatenation, so a null count is shown as the
		// text "null".
		holder.readCountView.setText(article.getReadCount() + "阅读");
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (!TextUtils.isEmpty(article.getContentUrl()))
				{
					// The read count is a boxed number, so it is checked for null before adding
					// one; a null count stays null.
					if (article.getReadCount() != null) {
						article.setReadCount(article.getReadCount() + 1);
					}
					Intent intent = new Intent();
					intent.setClass(context, InformationDetailActivity.class);
					intent.putExtra("MainArtical", article);
					// The list position is sent too, unlike KonwAskAnswerAdapter, so the detail
					// screen receives the article's index in this list.
					intent.putExtra("position", position);
					intent.putExtra("cmsid", article.getCmsid());
					intent.putExtra("from", "article");
					// The detail screen is told TYPE 2 here, while KonwAskAnswerAdapter sends TYPE
					// 1.
					intent.putExtra("TYPE", 2);
					context.startActivity(intent);
				} else
				{
					DialogUtil.showMessage(context, CommonUtils.StringUtils.getString(R.string.no_deatil_page));
				}
			}
		});
		// The image URL is passed as stored, without the toAbsoluteUrl conversion
		// KonwAskAnswerAdapter applies.
		ImageLoader.getInstance().displayImage(article.getImageUrl(), holder.picView, displayOptions);
	}

	class MainArticleViewHolder
	{
		ImageView picView;
		TextView titleView;
		TextView contentView;
		TextView dateView;
		TextView readCountView;
		View rootView;
	}

}

/*
 * Turns each TreeNode in the list into one tag of a TagFlowLayout: every getView call inflates a
 * new TextView from the appraise tag layout and shows the node's key as its text.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.TreeNode;
import com.solrora.view.flowlayout.FlowLayout;
import com.solrora.view.flowlayout.TagAdapter;
import com.solrora.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 评价标签的适配器类
 */
public class AppraiseTagAdapter extends TagAdapter<TreeNode> {
	private TagFlowLayout tagLayout;
	private Context context;
	private LayoutInflater inflater;

	public AppraiseTagAdapter(Context context, List<TreeNode> datas,
			TagFlowLayout tagLayout) {
		super(datas);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tagLayout = tagLayout;
	}

	@Override
	public View getView(FlowLayout parent, int position, TreeNode node) {

		// The tagLayout kept from the constructor, not the parent argument, supplies the layout
		// params; passing false leaves attaching the view to the flow layout.
		TextView textView = (TextView) inflater.inflate(
				R.layout.tv_doctor_appraise, tagLayout, false);
		textView.setText(node.getKey());
		return textView;
	}

}

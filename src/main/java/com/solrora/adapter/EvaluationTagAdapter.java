/*
 * Renders each LabeledText as a flow-layout tag that reads its detail followed by its label in
 * parentheses. showCount chooses between two tag layouts and stays false unless the four-argument
 * constructor sets it.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.LabeledText;
import com.solrora.view.flowlayout.FlowLayout;
import com.solrora.view.flowlayout.TagAdapter;
import com.solrora.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 标签的适配器类
 */
public class EvaluationTagAdapter extends TagAdapter<LabeledText> {
	private TagFlowLayout tagLayout;
	private Context context;
	private LayoutInflater inflater;
	private boolean showCount;

	public EvaluationTagAdapter(Context context, List<LabeledText> datas,
			TagFlowLayout tagLayout) {
		super(datas);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tagLayout = tagLayout;
	}

	public EvaluationTagAdapter(Context context, List<LabeledText> datas,
			TagFlowLayout tagLayout, boolean showCount) {
		super(datas);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tagLayout = tagLayout;
		this.showCount = showCount;
	}

	@Override
	public View getView(FlowLayout parent, int position, LabeledText labeledText) {
		TextView textView;
		// The tagLayout from the constructor, not parent, gives the layout params; the view is not
		// attached here.
		if (!showCount)
			textView = (TextView) inflater.inflate(
					R.layout.tv_doctor_evalute, tagLayout, false);
		else
			textView = (TextView) inflater.inflate(
					R.layout.tv_doctor_evalute_num, tagLayout, false);
		// A null or empty label shows as 0: detail "Kind" with label "" gives "Kind(0)", and with
		// label "12" gives "Kind(12)".
		textView.setText(labeledText.getDetail() + "("
				+ (TextUtils.isEmpty(labeledText.getLabel()) ? "0" : labeledText.getLabel()) + ")");
		return textView;
	}

}

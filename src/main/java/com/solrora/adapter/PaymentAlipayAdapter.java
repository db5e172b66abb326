/*
 * Lists payment options as rows with a checkbox, a title, an optional note and an icon, which
 * falls back to circle_default when loading fails. Each row's check comes from the public static
 * checkedStates map keyed by position. initCheckedStates refills that map with false for every
 * payment, both at construction and in setPayments. The map is separate from PaymentAdapter's but
 * static, so a new PaymentAlipayAdapter resets it for all instances of this class.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.Payment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PaymentAlipayAdapter extends BaseAdapter{

	private Context context;
	LayoutInflater inflater;
	private List<Payment> payments;
	private DisplayImageOptions imageOptions;
	public static HashMap<Integer, Boolean> checkedStates;
    public List<Payment> getPayments() {
		return payments;
	}

	/**
	 * Swapping the list clears all checks, then asks the list to redraw.
	 */
	public void setPayments(List<Payment> payments) {
		this.payments = payments;
		initCheckedStates();
		notifyDataSetChanged();
	}

	public PaymentAlipayAdapter(Context context, List<Payment> payments) {
		this.context = context;
		this.payments = payments ;
		inflater= LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.circle_default).build();
		initCheckedStates();

	}

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.payment_alipay_item,null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_pay_check);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_pay_title);
			viewHolder.noteView = (TextView) convertView.findViewById(R.id.tv_pay_note);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_pay);
			// The map must hold this position, or unboxing its null value throws;
			// initCheckedStates fills every index of the current list.
			viewHolder.checkBox.setChecked(checkedStates.get(position));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// Reapplied on reuse, since a recycled row carries the previous position's check.
			viewHolder.checkBox.setChecked(checkedStates.get(position));
		}

		viewHolder.titleView.setText(payments.get(position).getPaymentTitle());
		// A null or empty subtitle hides the note with GONE, which frees its space. Both branches
		// run so that a reused row never keeps an old note.
		if(!TextUtils.isEmpty(payments.get(position).getPaymentSubTitle())){
			viewHolder.noteView.setVisibility(View.VISIBLE);
			viewHolder.noteView.setText(payments.get(position).getPaymentSubTitle());
		}else{
			viewHolder.noteView.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(payments.get(position).getPaymentImageUrl(), viewHolder.icon,imageOptions);
		return convertView;
	}


	class ViewHolder{
		CheckBox checkBox;
		ImageView icon;
		TextView titleView;
		TextView noteView;
		View itemView;
	}

	public void initCheckedStates(){
		checkedStates = new HashMap<Integer, Boolean>();
		for(int i =0; i < payments.size();i++){
			checkedStates.put(i, false);
		}
	}

}

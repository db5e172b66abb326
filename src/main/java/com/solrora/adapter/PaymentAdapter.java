/*
 * Lists payment options as rows with a checkbox, a title and an icon loaded by ImageLoader. Check
 * states live in the public static checkedStates map keyed by row position. initCheckedStates
 * replaces that map with one false entry per payment, and it runs at construction and in
 * setPayments. Because the map is static, constructing another PaymentAdapter resets it for every
 * instance.
 */
package com.solrora.adapter;

import android.content.Context;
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

public class PaymentAdapter extends BaseAdapter{

	private Context context;
	LayoutInflater inflater;
	private List<Payment> payments;
	private DisplayImageOptions imageOptions;
	public static HashMap<Integer, Boolean> checkedStates;
    public List<Payment> getPayments() {
		return payments;
	}

	/**
	 * Replacing the list resets every check to false before the list redraws.
	 */
	public void setPayments(List<Payment> payments) {
		this.payments = payments;
		initCheckedStates();
		notifyDataSetChanged();
	}

	/**
	 * payments must not be null, because initCheckedStates calls size() on it right away.
	 */
	public PaymentAdapter(Context context, List<Payment> payments) {
		this.context = context;
		this.payments = payments ;
		inflater= LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
			convertView = View.inflate(context, R.layout.payment_item,null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_pay_check);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_pay_title);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_pay);
			// Unboxing needs a map entry for this position, and initCheckedStates gives one to
			// each index of the current list.
			viewHolder.checkBox.setChecked(checkedStates.get(position));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// Set on every bind, since a recycled row still shows the check of the position it
			// held before.
			viewHolder.checkBox.setChecked(checkedStates.get(position));
		}

		viewHolder.titleView.setText(payments.get(position).getPaymentTitle());

		ImageLoader.getInstance().displayImage(payments.get(position).getPaymentImageUrl(), viewHolder.icon,imageOptions);
		return convertView;
	}


	class ViewHolder{
		CheckBox checkBox;
		ImageView icon;
		TextView titleView;
		View itemView;
	}

	public void initCheckedStates(){
		checkedStates = new HashMap<Integer, Boolean>();
		for(int i =0; i < payments.size();i++){
			checkedStates.put(i, false);
		}
	}

}

/*
 * Binds medicine records to rows showing a name, trade and product names, a specification, a
 * checked icon, a monitor tag and an image. createView inflates a row and fills a holder, and
 * bindView copies item fields into it. Name, trade name and specification text is set only when
 * the value is non-empty. Without it the text the view already holds is left as it is.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 呼吸治疗仓库治疗药
 * 
 */
public class MedicineWarehouseAdapter extends BaseItemAdapter<Medicine, MedicineWarehouseAdapter.MedicineViewHolder> {

	private String currentUserId;

	/**
	 * One option set is shared by all rows; images are cached in memory and on disk, and an empty
	 * or failed URL shows circle_default.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).build();

	private View.OnClickListener itemClickListener;

	public MedicineWarehouseAdapter(Context context) {
		super(context);
		currentUserId = UserSession.getUserId();
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup viewGroup) {
		MedicineViewHolder holder = new MedicineViewHolder();
		TextView medicineNameView = null;
		ImageView checkedIconView = null;
		ImageView medicineImageView = null;
		TextView productNameView = null;
		TextView unitCountView = null;
		TextView monitorView = null;

		convertView = View.inflate(context, R.layout.breath_medicine_item, null);

		medicineNameView = (TextView) convertView.findViewById(R.id.tv_medicinename);
		checkedIconView = (ImageView) convertView.findViewById(R.id.isChecked_iv);
		medicineImageView = (ImageView) convertView.findViewById(R.id.iv_medicine);
		productNameView = (TextView) convertView.findViewById(R.id.tv_productName);
		unitCountView = (TextView) convertView.findViewById(R.id.tv_unitCount);
		monitorView = (TextView) convertView.findViewById(R.id.tv_monitor);

		holder.medicineNameView = medicineNameView;
		holder.checkedIcon = checkedIconView;
		holder.medicineImageView = medicineImageView;
		holder.productNameView = productNameView;
		holder.unitCountView = unitCountView;
		holder.monitorView = monitorView;

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 绑定
	 */
	@Override
	protected void bindView(int position, Medicine item, MedicineViewHolder holder) {
		// The monitor tag shows only for items flagged as monitored; the name is set the same way
		// in both branches.
		if (item.isMonitor()) {
			holder.monitorView.setVisibility(View.VISIBLE);
			holder.medicineNameView.setText(item.getMedicinename());
		} else {
			holder.monitorView.setVisibility(View.GONE);
			holder.medicineNameView.setText(item.getMedicinename());
		}

		// isChecked is read directly as a field and picks between the on and normal check
		// drawables.
		if (item.isChecked) {
			holder.checkedIcon.setImageResource(R.drawable.doctor_check_on);
		} else {
			holder.checkedIcon.setImageResource(R.drawable.doctor_check_normal);
		}

		ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getMedicineimageurl()), holder.medicineImageView, imageOptions);
		if (!TextUtils.isEmpty(item.getTradename())) {
			holder.productNameView.setText(item.getTradename());
		}
		// A non-empty product name replaces the medicine name set above. For example, an item
		// named "X" with product name "Y" shows "Y".
		if (!TextUtils.isEmpty(item.getProductname())) {
			holder.medicineNameView.setText(item.getProductname());
		}
		if (!TextUtils.isEmpty(item.getSpecifications())) {
			holder.unitCountView.setText(item.getSpecifications());
		}
	}

	/**
	 * Returns the same item the base adapter holds at that position.
	 */
	public Medicine getMedicine(int position) {
		return super.getItem(position);
	}

	class MedicineViewHolder {
		TextView medicineNameView;
		ImageView checkedIcon;
		TextView productNameView;
		TextView unitCountView;
		ImageView medicineImageView;
		TextView monitorView;

		/**
		 * The private constructor is still reachable from the enclosing adapter, which is the only
		 * place holders are created.
		 */
		private MedicineViewHolder() {

		}

	}
}

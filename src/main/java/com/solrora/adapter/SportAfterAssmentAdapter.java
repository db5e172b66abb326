/*
 * Shows assessment options as checkable rows and tracks the chosen ones in selectedItems. A tap
 * changes ischecked flags across the items list according to the option's type and severe values,
 * then calls notifyDataSetChanged. bindView then shows severe-0 names in bold and mirrors each
 * item's flag in its CheckBox.
 */
package com.solrora.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.SportAfterAssesment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SportAfterAssmentAdapter extends
		BaseItemAdapter<SportAfterAssesment, SportAfterAssmentAdapter.SportAfterAssmentViewHolder> {
	private View.OnClickListener clickListener;
	private CheckBox checkBox;
	private String text;
 

	/**
	 * getSelectedItems returns this same list rather than a copy. clearSelected empties it but
	 * leaves the items' ischecked flags unchanged.
	 */
	private List<SportAfterAssesment> selectedItems = new ArrayList<SportAfterAssesment>();

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	private DisplayImageOptions imageOptions; 
	
	public SportAfterAssmentAdapter(Context context) {
		super(context); 
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SportAfterAssmentViewHolder holder = new SportAfterAssmentViewHolder();
		View view = inflater.inflate(R.layout.item_sport_before_assement, null);
		holder.nameText = (TextView) view.findViewById(R.id.tv_record_name);
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
		view.setTag(holder);
		holder.root = view;
		return view;
	}
	
	public void clearSelected(){
		selectedItems.clear();
	}
	
	public List<SportAfterAssesment> getSelectedItems() {
		return selectedItems;
	}

	@Override
	protected void bindView(int position, final SportAfterAssesment item, final SportAfterAssmentViewHolder holder) {
		if(item.getSevere()==0){
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			holder.nameText.setTypeface(Typeface.DEFAULT);
		}
		// A type-4 row unchecks every option of another type and, if any exists, empties
		// selectedItems. The tapped row is then marked checked but is not added to selectedItems.
		if(item.getType()==4){
			holder.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for (SportAfterAssesment other : items) {
						if(other.getType()!=4){
							other.setIschecked(false);
							selectedItems.clear();
						}
					}
					item.setIschecked(true);
					notifyDataSetChanged();
				}
			});
			
		}else{
		holder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A severe-0 row is exclusive: every option is unchecked, the selection becomes
				// just this item, and the item is checked. Tapping it again keeps it checked.
				if(item.getSevere()==0){
				for (SportAfterAssesment other : items) {
					other.setIschecked(false);
					selectedItems.clear();
				}
				if(!selectedItems.contains(item)){
					selectedItems.add(item);
				}
				item.setIschecked(true);
				notifyDataSetChanged();
				}else{
					// Other rows first drop any severe-0 choice and then toggle. An unchecked item
					// is added and checked; a checked one is removed and unchecked.
					for (SportAfterAssesment other : items) {
						if(other.getSevere()==0){
							other.setIschecked(false);
							selectedItems.remove(other);
						}
					}
					if(item.ischecked()){
						selectedItems.remove(item);
					}else{
						selectedItems.add(item);
					}
					
					item.setIschecked(!item.ischecked());
					holder.checkBox.setChecked(item.ischecked());
					notifyDataSetChanged();
						
				}
			}
		});
		}
		// This runs on every bind, so after notifyDataSetChanged each CheckBox matches its item's
		// current flag.
		holder.checkBox.setChecked(item.ischecked());
		holder.nameText.setText(item.getName());
	}

	class SportAfterAssmentViewHolder {
		View root;
		TextView nameText;
		CheckBox checkBox;
	}
}

/*
 * Shows medicine items as rows holding a name and a checkbox, using UseMedicineHolder to keep each
 * row's child views. createView inflates a row and tags it with a new holder, and the generic
 * bindView casts the item and holder and hands them to the typed bindView. When hidden is false,
 * tapping anywhere on a row flips its checkbox and copies the new state into the Medicine, so the
 * check state is kept on the item.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;

public class UseMedicineAdapter extends BaseItemAdapter {
    public static final String HIDE_KEY = "isHide";

    private View.OnClickListener clickListener;
    private boolean hidden;
    private String userId = UserSession.getUserId();


    @Override
    protected void bindView(int position, Object obj, Object holder) {
        // The casts assume each item is a Medicine and each holder is a UseMedicineHolder built by
        // createView; anything else throws ClassCastException.
        bindView(position, (Medicine) obj, (UseMedicineHolder) holder);
    }

    @Override
    public Object getItem(int position) {
        return getMedicine(position);
    }

    public UseMedicineAdapter(Context context, boolean hidden) {
        super(context);
        this.hidden = hidden;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        UseMedicineHolder holder = new UseMedicineHolder();
        View view = View.inflate(this.context, R.layout.usemedinice_item, null);
        holder.nameView = (TextView) view.findViewById(R.id.tv_medicinename);
        holder.checkBox = (CheckBox) view.findViewById(R.id.isselected_cb);
        holder.root = view;
        view.setTag(holder);
        return view;
    }

    protected void bindView(int position, final Medicine medicine, final UseMedicineHolder holder) {
        holder.nameView.setText(medicine.getMedicinename());
        // In hidden mode the checkbox is removed from layout and no click listener is attached, so
        // rows cannot be toggled.
        if (hidden) {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (!this.hidden) {
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    // Writes the toggled state back to the item so the next bind can restore it.
                    medicine.isChecked = holder.checkBox.isChecked();

                }
            });
            // Sets the box from the item, so it shows the stored state rather than whatever the
            // view last held.
            holder.checkBox.setChecked(medicine.isChecked());
        }
    }

    public Medicine getMedicine(int index) {
        return (Medicine) super.getItem(index);
    }

    class UseMedicineHolder {
        CheckBox checkBox;
        TextView nameView;
        View root;

        UseMedicineHolder() {
        }
    }
}

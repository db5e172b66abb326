/*
 * Backs a BaseAdapter with a list of items and leaves row layout to subclasses. getView calls
 * createView only when no recycled view is offered, reads the holder back from the view's tag, and
 * passes it with the item to bindView. Subclasses must store their holder as the tag of each view
 * they create.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<I, H> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<I> items = new ArrayList<>();

	protected BaseItemAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties the list held now, which may be one a caller passed in earlier, and then keeps
	 * newItems itself rather than a copy.
	 */
	public void setItems(List<I> newItems) {
		if (items != null) {
			this.items.clear();
			this.items = newItems;
			notifyDataSetChanged();
		}

	}

	public void replaceItems(List<I> items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public I getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	/**
	 * These mutators do not call notifyDataSetChanged; callers must call it for the list to
	 * redraw.
	 */
	public void addItems(List<I> items) {
		this.items.addAll(items);
	}

	public void addItem(I item) {
		items.add(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<I> getItems() {
		return items;
	}

	public void removeItem(int position) {
		items.remove(position);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position, convertView, parent);
		}

		H holder = (H) convertView.getTag();
		bindView(position, items.get(position), holder);
		return convertView;
	}

	protected abstract View createView(int position, View convertView,
			ViewGroup parent);

	protected abstract void bindView(int position, I item, H holder);

}

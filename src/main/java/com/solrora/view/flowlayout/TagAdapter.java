package com.solrora.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a {@link TagFlowLayout} and the positions selected at start.
 */
public abstract class TagAdapter<T> {

	private final List<T> datas;
	private final Set<Integer> preselected = new HashSet<Integer>();
	private OnDataChangedListener listener;

	public TagAdapter(List<T> datas) {
		// A null list gives an empty adapter; a given list is kept as the same object, not copied.
		this.datas = datas != null ? datas : new ArrayList<T>();
	}

	public int getCount() {
		return datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * Selects the given positions, replacing the earlier selection; positions outside the data are
	 * ignored. A layout already showing this adapter is refreshed.
	 */
	public void setSelectedList(int... positions) {
		// Being a set, duplicate positions count once.
		preselected.clear();
		if (positions != null) {
			for (int pos : positions) {
				if (pos >= 0 && pos < getCount()) {
					preselected.add(pos);
				}
			}
		}
		notifyDataChanged();
	}

	/**
	 * Returns the live set, which the layout reads on every rebuild.
	 */
	Set<Integer> getPreselected() {
		return preselected;
	}

	/**
	 * Only the layout that last received this adapter is notified.
	 */
	public void notifyDataChanged() {
		if (listener != null) {
			listener.onChanged();
		}
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		this.listener = listener;
	}

	interface OnDataChangedListener {
		void onChanged();
	}
}

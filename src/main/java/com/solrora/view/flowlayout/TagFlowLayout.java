package com.solrora.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A flow of tags from a {@link TagAdapter}; tapping a tag toggles its selection. Selected tags are
 * marked with setSelected (and setChecked for Checkable views), so state-list backgrounds show them.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	/** -1 means no limit. With a limit of 1 a tap moves the selection to the tapped tag. */
	private int maxSelectCount = -1;
	private TagAdapter<?> adapter;
	private OnSelectListener onSelectListener;
	/**
	 * Insertion order drives getSelectedList and decides which selections setMaxSelectCount drops.
	 */
	private final Set<Integer> selected = new LinkedHashSet<Integer>();

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
		// A lower limit drops the selections made last.
		while (maxSelectCount >= 0 && selected.size() > maxSelectCount) {
			Iterator<Integer> it = selected.iterator();
			Integer last = null;
			while (it.hasNext()) {
				last = it.next();
			}
			selected.remove(last);
		}
		refreshStates();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.onSelectListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		this.adapter = adapter;
		// Registering here makes notifyDataChanged rebuild this layout.
		adapter.setOnDataChangedListener(this);
		selected.clear();
		rebuild();
	}

	/**
	 * The selected positions, in the order they were selected.
	 */
	public Set<Integer> getSelectedList() {
		return new LinkedHashSet<Integer>(selected);
	}

	@Override
	public void onChanged() {
		// Any data change discards the user's taps and restores the preselection.
		selected.clear();
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		// Preselections beyond the limit are dropped in the set's iteration order.
		for (Integer pos : adapter.getPreselected()) {
			if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
				selected.add(pos);
			}
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = getTagView(adapter, i);
			final int position = i;
			tag.setClickable(true);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			ViewGroup.LayoutParams lp = tag.getLayoutParams();
			// Converting the params guarantees MarginLayoutParams for FlowLayout.
			addView(tag, lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
		}
		refreshStates();
	}

	@SuppressWarnings("unchecked")
	private <T> View getTagView(TagAdapter<T> tagAdapter, int position) {
		return tagAdapter.getView(this, position, tagAdapter.getItem(position));
	}

	private void toggle(int position) {
		if (selected.contains(position)) {
			selected.remove(position);
		} else if (maxSelectCount == 1) {
			selected.clear();
			selected.add(position);
		} else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
			selected.add(position);
		} else {
			// At the limit, a tap on an unselected tag changes nothing and the listener is not
			// called.
			return;
		}
		refreshStates();
		if (onSelectListener != null) {
			// A HashSet copy loses selection order; getSelectedList keeps it.
			onSelectListener.onSelected(new HashSet<Integer>(selected));
		}
	}

	private void refreshStates() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child index equals adapter position, because rebuild adds one view per position in
			// order.
			boolean on = selected.contains(i);
			child.setSelected(on);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(on);
			}
		}
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}
}

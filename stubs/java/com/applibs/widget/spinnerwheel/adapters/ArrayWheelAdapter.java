/*
 * Stand-in for the com.applibs widget library (spinner wheel part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.spinnerwheel.adapters;

import android.content.Context;

/** Wheel adapter over an array; each item shows its toString(). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}
}

/*
 * Stand-in for the com.applibs widget library (spinner wheel part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.applibs.widget.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing a few items of its adapter around the current item, which sits in the middle
 * between two lines. Dragging along the wheel's axis moves the current item; every change of the
 * current item is reported to the changing listeners.
 */
public abstract class AbstractWheel extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private final boolean vertical;
	private final float density;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;
	private float scrollOffset;
	private float lastTouch;

	protected AbstractWheel(Context context, AttributeSet attrs, boolean vertical) {
		super(context, attrs);
		this.vertical = vertical;
		this.density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(Math.max(1, density));
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped round on a cyclic wheel, ignored when out of range
	 * otherwise) and tells the changing listeners when it differs from the old one.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private View itemView(int index) {
		View view = adapter.getItem(index, itemViews.get(index), null);
		itemViews.put(index, view);
		return view;
	}

	/** Natural size of one item along the wheel's axis and across it. */
	private int[] naturalItemSize() {
		int along = (int) ((vertical ? 40 : 50) * density);
		int across = (int) (60 * density);
		if (getItemsCount() > 0) {
			View view = itemView(currentItem);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			along = Math.max(along, vertical ? view.getMeasuredHeight() : view.getMeasuredWidth());
			across = Math.max(across, vertical ? view.getMeasuredWidth() : view.getMeasuredHeight());
		}
		return new int[] { along, across };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = naturalItemSize();
		int alongWanted = size[0] * visibleItems + (vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
		int acrossWanted = size[1] + (vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
		if (vertical) {
			setMeasuredDimension(resolveSize(acrossWanted, widthMeasureSpec), resolveSize(alongWanted, heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(alongWanted, widthMeasureSpec), resolveSize(acrossWanted, heightMeasureSpec));
		}
	}

	private float slotSize() {
		int along = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
		return Math.max(1f, along / (float) visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float slot = slotSize();
		int across = vertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
		int half = visibleItems / 2;
		float start = (vertical ? getPaddingTop() : getPaddingLeft()) + (visibleItems % 2 == 0 ? slot / 2 : 0);
		for (int k = -half - 1; k <= half + 1; k++) {
			int position = currentItem + k;
			if (!cyclic && (position < 0 || position >= count)) {
				continue;
			}
			int index = ((position % count) + count) % count;
			View view = itemView(index);
			int slotPx = Math.round(slot);
			int alongSpec = MeasureSpec.makeMeasureSpec(slotPx, MeasureSpec.EXACTLY);
			int acrossSpec = MeasureSpec.makeMeasureSpec(Math.max(0, across), MeasureSpec.EXACTLY);
			if (vertical) {
				view.measure(acrossSpec, alongSpec);
				view.layout(0, 0, across, slotPx);
			} else {
				view.measure(alongSpec, acrossSpec);
				view.layout(0, 0, slotPx, across);
			}
			float offset = start + (half + k) * slot + scrollOffset;
			canvas.save();
			if (vertical) {
				canvas.translate(getPaddingLeft(), offset);
			} else {
				canvas.translate(offset, getPaddingTop());
			}
			view.draw(canvas);
			canvas.restore();
		}
		float centerStart = start + half * slot;
		if (vertical) {
			canvas.drawLine(0, centerStart, getWidth(), centerStart, linePaint);
			canvas.drawLine(0, centerStart + slot, getWidth(), centerStart + slot, linePaint);
		} else {
			canvas.drawLine(centerStart, 0, centerStart, getHeight(), linePaint);
			canvas.drawLine(centerStart + slot, 0, centerStart + slot, getHeight(), linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float position = vertical ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch = position;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollBy(position - lastTouch);
				lastTouch = position;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the items by delta pixels; each full slot passed moves the current item by one. */
	private void scrollBy(float delta) {
		float slot = slotSize();
		scrollOffset += delta;
		int count = getItemsCount();
		while (scrollOffset > slot / 2) {
			if (!cyclic && currentItem == 0) {
				scrollOffset = Math.min(scrollOffset, slot / 2);
				break;
			}
			scrollOffset -= slot;
			setCurrentItemKeepingOffset(currentItem - 1, count);
		}
		while (scrollOffset < -slot / 2) {
			if (!cyclic && currentItem == count - 1) {
				scrollOffset = Math.max(scrollOffset, -slot / 2);
				break;
			}
			scrollOffset += slot;
			setCurrentItemKeepingOffset(currentItem + 1, count);
		}
		invalidate();
	}

	private void setCurrentItemKeepingOffset(int index, int count) {
		float offset = scrollOffset;
		setCurrentItem(((index % count) + count) % count);
		scrollOffset = offset;
	}
}

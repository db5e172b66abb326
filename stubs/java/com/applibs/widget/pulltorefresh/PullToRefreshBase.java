/*
 * Stand-in for the com.applibs widget library (pull-to-refresh part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container holding a loading header, the refreshable view and a loading footer. Pulling
 * the refreshable view down at its top (or up at its bottom) past a threshold, or calling
 * setRefreshing, starts a refresh and calls the OnRefreshListener2; onRefreshComplete ends it.
 * Children declared inside it in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pull directions start a refresh. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called when a refresh starts from the start (pull down) or from the end (pull up). */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int COMPLETE_LABEL_MILLIS = 400;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	private final int triggerDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private boolean refreshing;
	private boolean beingDragged;
	private boolean pullingFromStart;
	private float initialMotionY;
	private float lastMotionY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density + 0.5f);
		headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
		footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
		refreshableView = createRefreshableView(context, attrs);
		super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Creates the view that is refreshed; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Views added to this layout (for example from XML) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable view can not hold children");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	/** Starts a refresh from the start as a pull down would, showing the header. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh from the start as a pull down would. With doScroll the refreshable view is
	 * also brought to its top so the header is seen. Does nothing while a refresh is running.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (refreshing) {
			return;
		}
		if (doScroll) {
			refreshableView.scrollTo(0, 0);
		}
		startRefresh(true);
	}

	/** Ends the running refresh and hides the loading header or footer. */
	public final void onRefreshComplete() {
		refreshing = false;
		beingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
	}

	/**
	 * Ends the running refresh; the header or footer briefly shows whether it succeeded before it
	 * is hidden.
	 */
	public final void onRefreshComplete(boolean success) {
		refreshing = false;
		beingDragged = false;
		headerLayout.complete(success);
		footerLayout.complete(success);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!refreshing && !beingDragged) {
					headerLayout.reset();
					footerLayout.reset();
				}
			}
		}, COMPLETE_LABEL_MILLIS);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		beingDragged = false;
		(fromStart ? headerLayout : footerLayout).refreshing();
		(fromStart ? footerLayout : headerLayout).reset();
		// The listener is called once the header is shown (after the scroll to it), as a posted
		// step: a listener set right after setRefreshing is the one called.
		final boolean start = fromStart;
		post(new Runnable() {
			@Override
			public void run() {
				if (refreshing && refreshListener != null) {
					if (start) {
						refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
					} else {
						refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialMotionY = lastMotionY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialMotionY;
				if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
					beingDragged = true;
					pullingFromStart = true;
					lastMotionY = event.getY();
				} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
					beingDragged = true;
					pullingFromStart = false;
					lastMotionY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialMotionY = lastMotionY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (beingDragged) {
					lastMotionY = event.getY();
					int distance = Math.round((lastMotionY - initialMotionY) / FRICTION);
					if (pullingFromStart) {
						headerLayout.pull(Math.max(0, distance), triggerDistance);
					} else {
						footerLayout.pull(Math.max(0, -distance), triggerDistance);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					int distance = Math.round(Math.abs(lastMotionY - initialMotionY) / FRICTION);
					if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= triggerDistance) {
						startRefresh(pullingFromStart);
					} else {
						headerLayout.reset();
						footerLayout.reset();
					}
					return true;
				}
				break;
		}
		return false;
	}

	/** Header or footer: a spinner and a label whose height follows the pull. */
	private static class LoadingLayout extends LinearLayout {
		private final ProgressBar progress;
		private final TextView label;
		private final String pullLabel;
		private final String releaseLabel;
		private final int refreshingHeight;

		LoadingLayout(Context context, String pullLabel, String releaseLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			refreshingHeight = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
			int spinnerSize = refreshingHeight / 2;
			progress = new ProgressBar(context);
			progress.setIndeterminate(true);
			addView(progress, new LayoutParams(spinnerSize, spinnerSize));
			label = new TextView(context);
			label.setPadding(spinnerSize / 2, 0, 0, 0);
			addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setVisibility(GONE);
		}

		void pull(int distance, int trigger) {
			progress.setVisibility(GONE);
			label.setText(distance >= trigger ? releaseLabel : pullLabel);
			show(distance);
		}

		void refreshing() {
			progress.setVisibility(VISIBLE);
			label.setText("正在加载...");
			show(refreshingHeight);
		}

		void complete(boolean success) {
			if (getVisibility() == VISIBLE) {
				progress.setVisibility(GONE);
				label.setText(success ? "加载完成" : "加载失败");
			}
		}

		void reset() {
			label.setText(pullLabel);
			show(0);
		}

		private void show(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null && lp.height != height) {
				lp.height = height;
				setLayoutParams(lp);
			}
			setVisibility(height > 0 ? VISIBLE : GONE);
		}
	}
}

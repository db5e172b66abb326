/*
 * Shows a list of Answer choices as check boxes and lets the user make a single pick. bindView
 * copies each Answer's select flag into its CheckBox and, when a listener is set, attaches a click
 * handler. While selectable is true, a click clears every item's flag, marks the clicked Answer,
 * redraws the list and then reports the pick to OnAnswerSelectedListener through the Handler.
 * After that, clicks change nothing until setSelectable(true) opens the gate again.
 */
package com.solrora.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrora.R;
import com.solrora.mode.Answer;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HealthQualityDetialAdapter extends BaseItemAdapter<Answer, HealthQualityDetialAdapter.AnswerViewHolder> {
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();
	public OnAnswerSelectedListener listener;
	private ReplyRequest replyRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private PraiseRequest praiseRequest;
	private GenerateGridImageView gridImageView;
	private View.OnClickListener clickListener;
	private String answerKey;
	/**
	 * Gate for the click handler: it starts open, the first accepted click closes it, and only
	 * setSelectable reopens it.
	 */
	private boolean selectable = true;

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default).showImageOnLoading(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).build();
	/**
	 * Created with the adapter, so the delayed callback runs on the looper of the thread that
	 * built the adapter.
	 */
	private Handler handler = new Handler();

	public HealthQualityDetialAdapter(Context context) {
		super(context);
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		AnswerViewHolder holder = new AnswerViewHolder();

		// Always inflates a new row and never reuses convertView; the holder keeps only the
		// CheckBox.
		convertView = inflater.inflate(R.layout.health_quality_detail_item, null);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_answer);

		convertView.setTag(holder);
		return convertView;
	}

	class AnswerViewHolder {
		CheckBox checkBox;
	}

	@Override
	protected void bindView(final int position, final Answer answer, final AnswerViewHolder holder) {

		if (answer.select) {
			holder.checkBox.setChecked(true);

		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setText(answer.content);

		// The click handler is attached only if a listener exists at bind time; a listener set
		// later takes effect once rows are bound again.
		if (listener != null) {
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first choice counts; the listener is notified after a short delay
					if (selectable) {
						selectable = false;
						// Clears every Answer before marking one, so at most one item has select
						// set after a pick.
						for (Answer a : items) {
							a.select = false;
						}
						answer.select = true;
						// Redraws all rows from the flags; the direct setChecked keeps this row
						// checked before the redraw reaches it.
						notifyDataSetChanged();
						holder.checkBox.setChecked(true);
						// The pick is reported 300 ms later, on the Handler's looper rather than
						// inside the click.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listener.onAnswerSelected(position, answer);
							}

						}, 300);

					} else {
						// A CheckBox toggles itself when clicked, so once the gate is closed its
						// state is reset to the model flag and the click has no visible effect.
						holder.checkBox.setChecked(answer.select);
					}
				}
			});
		}
	}

	public OnAnswerSelectedListener getListener() {
		return listener;
	}

	public void setListener(OnAnswerSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnAnswerSelectedListener {
		public void onAnswerSelected(int position, Answer answer);
	}
}

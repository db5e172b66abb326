/*
 * A plain dialog holding a number picker limited to 1 through 20, built through the nested
 * Builder. Callers set the title, the button texts and their callbacks, and an optional starting
 * value, then call create. create inflates the layout, configures the picker, and wires each
 * button to its stored DialogInterface callback with BUTTON_POSITIVE or BUTTON_NEGATIVE. The
 * positive callback made by setPositiveButton dismisses the dialog and reports the picker's value
 * to a NumberSelectListener. A button whose text was never set is hidden.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrora.R;

public class SelectNumberDialog extends Dialog {

	private Context context;
	private View contentView;

	public SelectNumberDialog(Context context) {
		super(context);
	}

	public SelectNumberDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		private View customView;
		/**
		 * OnClickListener here resolves to DialogInterface.OnClickListener, which is inherited
		 * through Dialog.
		 */
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;
		private TextView titleView;
		private TextView messageView;
		/**
		 * Assigned in create, so a positive callback made earlier reads whichever picker the most
		 * recent create call built.
		 */
		private NumberPicker numberPicker;
		private NumberSelectListener numberListener;
		private OnClickListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageRes(int message) {
			// The cast to String holds for resources without styling, whose getText result is a
			// String.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitleRes(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCustomView(View v) {
			customView = v;
			return this;
		}

		/**
		 * Unlike setPositiveButton, this stores the given callback as it is. The callback is
		 * invoked with BUTTON_POSITIVE and does not dismiss the dialog on its own. A later call to
		 * either method replaces the earlier text and callback.
		 */
		public Builder setPositiveButtonRes(int resId, OnClickListener listener) {
			this.positiveText = (String) context.getText(resId);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String text,final NumberSelectListener listener) {
			this.positiveText = text;
			this.numberListener = listener;
			this.positiveListener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the number is reported. A null listener just
					// closes it.
					dialog.dismiss();
               if(listener!=null)
            	    listener.onNumberSelected(dialog, which, numberPicker.getValue());
				}
			};
			return this;
		}

		/**
		 * Set the negative button resource and its listener
		 * 
		 * @param resId
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButtonRes(int resId, OnClickListener listener) {
			this.negativeText = (String) context.getText(resId);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set the negative button text; the button dismisses the dialog
		 * 
		 * @param text
		 * @return
		 */
		public Builder setNegativeButton(String text) {
			// The stored callback only dismisses the dialog; no number is reported.
			this.negativeText = text;
			this.negativeListener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			return this;
		}

		/**
		 * Zero means no starting value was given.
		 */
		private int initialValue;
		
		public Builder setDefaultValue(int value)
		{
			this.initialValue = value;
			return this;
		}
		
		public SelectNumberDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is created first so the button wrappers below can pass it to the stored
			// callbacks.
			final SelectNumberDialog dialog = new SelectNumberDialog(context);

			View layout = inflater.inflate(R.layout.dialog_number_select, null);

			titleView = (TextView) layout.findViewById(R.id.title);
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}

			numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
			numberPicker.setMaxValue(20);
			numberPicker.setMinValue(1);
			numberPicker.clearFocus();
			numberPicker.setDividerDrawable(null);
			// A non-zero starting value is applied after the range exists. With zero, the picker
			// stays on its minimum, which is 1.
			if (initialValue != 0)
				numberPicker.setValue(initialValue);

			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
				// Without a callback, the button shows its text but clicking it does nothing.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									positiveListener
											.onClick(dialog,
													DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									negativeListener
											.onClick(dialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// This must come before setContentView, because requesting a window feature after
			// content has been added throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(layout);
			return dialog;
		}

	}

	/**
	 * which is BUTTON_POSITIVE when the call comes through the button that create wires, and
	 * number is the picker's value at the time of the click.
	 */
	public abstract static class NumberSelectListener {
		public abstract void onNumberSelected(DialogInterface dialog, int which, int number);
	}

}

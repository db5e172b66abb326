/*
 * Static helpers that pop up app-styled messages, confirm and edit dialogs, date and time pickers,
 * a list picker and toast notices, and report the user's choice through the nested Callback
 * interface. Most dialog methods follow one sequence: create an AlertDialog, show it, swap its
 * window content for an app layout, find the buttons by id, and route every button through one
 * click listener that fires the callback and then dismisses. The value passed back depends on the
 * dialog: null for confirm dialogs, the typed text for edit dialogs, a Calendar for pickers and
 * the tapped DialogItem for the list. None of the methods keeps state between calls; each builds
 * its own views and listeners.
 */
package com.solrora.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.applibs.widget.appmsg.AppMsg;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.DialogListItemAdapter;
import com.solrora.view.TextLimitWatcher;

import java.util.Calendar;
import java.util.List;

public class DialogUtil {
	/**
	 * Shows a short banner centered in the given screen; the context is cast to Activity, so
	 * passing an application or service context throws ClassCastException.
	 */
	public static void showMessage(Context context, String message) {
		AppMsg msg = AppMsg
				.makeText((Activity) context, message,
						new AppMsg.Style(1300,
								R.drawable.app_msg_alert_bg));
		// Wrap-content size with CENTER gravity places the banner in the middle of the activity's
		// content frame.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		msg.setLayoutParams(layoutParams);
		msg.show();
	}

	/**
	 * Same banner as the String overload, but the text comes from a string resource id; the
	 * context must also be an Activity.
	 */
	public static void showMessage(Context context, int messageId) {
		AppMsg msg = AppMsg
				.makeText((Activity) context, messageId,
						new AppMsg.Style(1300,
								R.drawable.app_msg_alert_bg));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		msg.setLayoutParams(layoutParams);
		msg.show();
	}

	/**
	 * Builds the same centered banner as the resource-id overload, with the same Activity cast.
	 */
	public static void showMessage(Context context, int messageId, int duration){
		AppMsg msg = AppMsg.makeText((Activity)context,messageId, new AppMsg.Style(1300, R.drawable.app_msg_alert_bg));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		msg.setLayoutParams(layoutParams);
		msg.show();
	}
	/**
	 * Confirm Dialog with yes and no button
	 */
	public static void showConfirmDialog(final Context context, final String title,
			final String content, final boolean hideCancel, final Callback<Void> callback) {
		// The dialog is shown before its window content is set, because AlertDialog installs its
		// own layout when first shown and would replace content set earlier.
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view);
		// One listener serves both buttons: it picks the callback method by the clicked view's id,
		// passes null as the extra, and always dismisses afterwards, so the callback runs while
		// the dialog is still on screen.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Any other id falls through the switch and only dismisses.
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(null);
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		View line = (View) window.findViewById(R.id.v_bottomLine);
		// With hideCancel the cancel button and the divider line are removed and the cancel
		// listener is never attached, so onCancel cannot fire from a button; showInfoDialog relies
		// on this.
		if (hideCancel) {
			cancelButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(onClickListener);
		}
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		// Title and content are set last; null strings leave the views empty.
		textTitle.setText(title);
		textContent.setText(content);

	}
	public static void  doNothing(){
		
		
	}
	/**
	 * Opens an input dialog whose text box is capped at 140 characters and reports the typed text
	 * on both confirm and cancel; the context is cast to Activity for hiding the keyboard.
	 */
	public static void showEditDialog(final Context context, final String title,
			final String content, final Callback<String> callback) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_edit_dialog_view);
		// let the dialog take focus so the soft keyboard can be shown
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Asks for the soft keyboard to appear as soon as the dialog window has focus.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Runs on every dismissal, whether from a button, the back key or a tap outside, so the
		// keyboard is always hidden when the dialog goes away.
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
			@Override
			public void onDismiss(DialogInterface dialog) {
				CommonUtils.hideKeyboard((Activity)context);
			}
		});
		final EditText editText=(EditText) window.findViewById(R.id.dialog_content_tv);
		TextView left_count_tv=(TextView)window.findViewById(R.id.left_count_tv);
		// The length filter blocks input past 140 characters, and the watcher is given the same
		// limit and the counter view; change both numbers together.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		editText.addTextChangedListener(new TextLimitWatcher(140, editText, left_count_tv));
		editText.setFocusable(true);
		// Both branches read the current text before dismissing, so the callback sees exactly what
		// was typed, including an empty string.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(editText.getText().toString());
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(editText.getText().toString());
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(onClickListener);
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		textTitle.setText(title);

		
	}


	/**
	 * Same flow as showConfirmDialog but with the yellow-button layout, which has an extra spacer
	 * view between the buttons.
	 */
	public static void showYellowConfirmDialog(final Context context, final String title,
			final String content, final boolean hideCancel,final Callback<Void> callback) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view_yellowbutton);
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(null);
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		View span = (View) window.findViewById(R.id.btn_span_v);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		// Hiding the cancel button also hides the spacer and the bottom line; in the visible
		// branch only the button and spacer are set visible, so the line keeps whatever visibility
		// the layout gives it.
		if (hideCancel) {
			cancelButton.setVisibility(View.GONE);
			span.setVisibility(View.GONE);
			window.findViewById(R.id.v_bottomLine).setVisibility(View.GONE);

		} else {
			cancelButton.setVisibility(View.VISIBLE);
			span.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(onClickListener);
		}
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(title);
		textContent.setText(content);

	}

	/**
	 * Same input dialog as showEditDialog without the 140-character filter, the counter and the
	 * dismiss listener, so the keyboard is not hidden here on dismiss.
	 */
	public static void showEditDialog2(final Context context, final String title,
			final String content, final Callback<String> callback) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_edit_dialog_view);
		// let the dialog take focus so the soft keyboard can be shown
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText editText=(EditText) window.findViewById(R.id.dialog_content_tv);
		editText.setFocusable(true);
		// The callback receives the typed text for both buttons, then the dialog is dismissed.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(editText.getText().toString());
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(editText.getText().toString());
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(onClickListener);
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		textTitle.setText(title);

	}
	/**
	 * Info Dialog with yes button
	 */
	public static void showInfoDialog(Context context, String title,
			String content, Callback<Void> callback) {

		showConfirmDialog(context, title, content, true, callback);
	}

	/**
	 * Shows a one-button notice titled with R.string.title_remind whose body is a string resource
	 * id, and returns the dialog so the caller can dismiss it from code.
	 */
	public static AlertDialog showRemindDialog(Context context, int content,
			final Callback<Void> callback) {
		final AlertDialog remindDialog = new AlertDialog.Builder(context)
				.create();
		remindDialog.show();
		Window window = remindDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view);
		// Only the OK button gets this listener, because the cancel button is hidden below; from a
		// button press only onConfirm can reach the callback.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(null);
					}
					break;
				}
				remindDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		// This overload hides the bottom divider line along with the cancel button.
		cancelButton.setVisibility(View.GONE);
		View span = (View) window.findViewById(R.id.v_bottomLine);
		span.setVisibility(View.GONE);
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(R.string.title_remind);
		textContent.setText(content);
		return remindDialog;
	}

	/**
	 * String overload of the reminder dialog; it hides the spacer view rather than the bottom
	 * divider line, and returns the dialog for later dismissal.
	 */
	public static AlertDialog showRemindDialog(Context context, String content,
			final Callback<Void> callback) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view);
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (callback != null) {
						callback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (callback != null) {
						callback.onConfirm(null);
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};
		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		View span = (View) window.findViewById(R.id.btn_span_v);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		cancelButton.setVisibility(View.GONE);
		span.setVisibility(View.GONE);
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(R.string.title_remind);
		textContent.setText(content);
		return confirmDialog;
	}

	/**
	 * Show cancelable dialog
	 */
	public static void showCancelableDialog(Context context, String title,
			String content, Callback<Void> callback) {
		showConfirmDialog(context, title, content, false, callback);
	}

	/**
	 * Show button changed dialog
	 */
	public static void showCustomDialog(Context context, String title,
			String content, boolean isInfoDialog, Callback<Void> callback,
			int cancelBtnText, int okBtnText) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
		// Turned off so a tap outside the dialog does not close it without a callback; the back
		// key is not affected by this call.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view_new);
		// Adjusts the window's own attribute object in place: transparent format, wrap-content
		// size and centered gravity.
		WindowManager.LayoutParams p = window.getAttributes();
		p.format = PixelFormat.TRANSPARENT;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;

		// The callback parameter is not final, so it is copied into a final local for the
		// anonymous listener to capture.
		final Callback<Void> tempCallback=callback;
		OnClickListener onClickListener = new OnClickListener() {

			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (tempCallback != null) {
						tempCallback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (tempCallback != null) {
						tempCallback.onConfirm(null);
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};

		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		// A zero id is treated as no label and leaves the button text unchanged.
		if (cancelBtnText != 0) {
			cancelButton.setText(cancelBtnText);
		}
		if (okBtnText != 0) {
			okButton.setText(okBtnText);
		}
		// An info dialog hides cancel and the bottom line and never attaches the cancel listener,
		// so only onConfirm can fire.
		if (isInfoDialog) {
			cancelButton.setVisibility(View.GONE);
			window.findViewById(R.id.v_bottomLine).setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(onClickListener);
		}
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(title);
		textContent.setText(content);

	}

	/**
	 * Opens a date picker starting on the given date, or today when calendar is null, and reports
	 * the chosen date through onConfirm.
	 */
	public static void showDatePicker(Context context, Calendar calendar,
			final Callback<Calendar> callback) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, as DatePickerDialog expects, so the value is passed
		// through unchanged; March arrives as 2.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				// The result starts from the current moment and only year, month and day are
				// overwritten, so the time-of-day fields hold the time of selection; picking 5
				// March at 14:07 gives 5 March 14:07.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, selectedYear);
				calendar.set(Calendar.MONTH, selectedMonth);
				calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
				// Only a confirmed date reaches the callback; dismissing the picker without
				// setting a date calls neither method.
				if (callback != null) {
					callback.onConfirm(calendar);
				}
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(context, ondateSet,
				year, month, day);
		dialog.show();
	}
	
	/**
	 * Same as showDatePicker, but the picker refuses dates after the current moment.
	 */
	public static void showDatePickerMaxToday(Context context, Calendar calendar,
			final Callback<Calendar> callback) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, selectedYear);
				calendar.set(Calendar.MONTH, selectedMonth);
				calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
				if (callback != null) {
					callback.onConfirm(calendar);
				}
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(context, ondateSet,
				year, month, day);
		// The limit is taken once, when the dialog is built, from the system clock in
		// milliseconds.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	/**
	 * Opens a 24-hour time picker at the given time, or the current time when calendar is null,
	 * and reports the chosen time through onConfirm.
	 */
	public static void showTimePicker(Context context, Calendar calendar,
			final Callback<Calendar> callback) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		OnTimeSetListener onTimeSet = new OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int selectedHour,
					int selectedMinute) {
				// Only hour and minute are overwritten on a fresh Calendar, so the date is today
				// and seconds and milliseconds are those of the moment of selection; choosing
				// 09:30 yields today at 09:30 plus the current seconds.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
				calendar.set(Calendar.MINUTE, selectedMinute);
				if (callback != null) {
					callback.onConfirm(calendar);
				}
			}
		};
		TimePickerDialog dialog = new TimePickerDialog(context, onTimeSet,
				hour, minute, true);
		dialog.show();
	}

	/**
	 * Builds the same 24-hour time picker as showTimePicker, with the same start time and result
	 * handling.
	 */
	public static void showTimePicker2(Context context, Calendar calendar,
			final Callback<Calendar> callback) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		OnTimeSetListener onTimeSet = new OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int selectedHour,
					int selectedMinute) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
				calendar.set(Calendar.MINUTE, selectedMinute);
				if (callback != null) {
					callback.onConfirm(calendar);
				}
			}
		};
		TimePickerDialog dialog = new TimePickerDialog(context, onTimeSet,
				hour, minute, true);
		dialog.show();
	}

	/**
	 * Implements both callback methods as no-ops, for callers that must pass a Callback but do not
	 * react to either button.
	 */
	public static class EmptyCallback<T> implements Callback<T> {

		@Override
		public void onConfirm(T extra) {

		}

		@Override
		public void onCancel(T extra) {

		}
	}

	/**
	 * Result channel shared by all dialogs here: onConfirm for the positive action and onCancel
	 * for the negative one, each with a dialog-specific extra that may be null.
	 */
	public interface Callback<T> {
		void onCancel(T extra);

		void onConfirm(T extra);
	}

	/**
	 * Row model for showListDialog; the id and the extra ints are carried back unchanged to the
	 * caller's callback, and tag holds any extra object.
	 */
	public static class DialogItem {
		public int id;
		public String text;
		public int textColor;
		public int extra1;
		public int extra2;
		public int extra3;
		public int extra4;
		public int extra5;
		public Object tag;
		
		public void setTag(Object obj){
			
			tag=obj;
		}
		public Object getTag(){
			return tag;
		}

		/**
		 * Defaults textColor to the R.color.common_black_text_color resource id, a color resource
		 * reference rather than a packed color value.
		 */
		public DialogItem(int id, String text) {
			this(id, text, R.color.common_black_text_color);
		}

		/**
		 * Leaves every extra field at 0.
		 */
		public DialogItem(int id, String text, int textColor) {
			this(id, text, textColor, 0, 0, 0, 0);
		}

		/**
		 * Leaves extra5 at 0 and tag at null.
		 */
		public DialogItem(int id, String text, int textColor, int extra1,
				int extra2, int extra3, int extra4) {
			this.id = id;
			this.text = text;
			this.textColor = textColor;
			this.extra1 = extra1;
			this.extra2 = extra2;
			this.extra3 = extra3;
			this.extra4 = extra4;
		}
		/**
		 * Assigns every field directly instead of chaining, so changes to the seven-argument
		 * constructor must be repeated here.
		 */
		public DialogItem(int id, String text, int textColor, int extra1,
				int extra2, int extra3, int extra4,int extra5) {
			this.id = id;
			this.text = text;
			this.textColor = textColor;
			this.extra1 = extra1;
			this.extra2 = extra2;
			this.extra3 = extra3;
			this.extra4 = extra4;
			this.extra5 = extra5;
		}
	}

	/**
	 * Shows a titled list of DialogItem rows and returns the dialog so the caller can dismiss it
	 * from code.
	 */
	public static AlertDialog showListDialog(final Context context,
			String title, List<DialogItem> items,
			final Callback<DialogItem> callback) {
		View view = View.inflate(context, R.layout.view_dialog_list, null);

		// Builder.show() creates and shows the dialog in one call; both locals refer to the same
		// dialog, and its content is replaced only after it is on screen.
		final AlertDialog RODialog = new AlertDialog.Builder(context).show();
		final AlertDialog mDialog = RODialog;
		mDialog.getWindow().setContentView(view);
		// The adapter holds the list as given; rows are looked up from it by position when tapped.
		final DialogListItemAdapter adapter = new DialogListItemAdapter(context);
		adapter.setItems(items);
		final TextView textTitle = (TextView) view
				.findViewById(R.id.textview_alert_title);
		textTitle.setText(title);
		final ListView lv = (ListView) view
				.findViewById(R.id.textview_alert_text);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is dismissed before the callback runs, so the callback can open
				// another dialog without this one still showing; with a null callback a tap only
				// dismisses.
				mDialog.dismiss();
				if (callback != null) {
					DialogItem item = (DialogItem) adapter.getItem(position);
					callback.onConfirm(item);
				}
			}
		});
		return RODialog;

	}
	
	/**
	 * Shows the alert layout as a long, centered toast built on the application context, so it can
	 * be called without an Activity.
	 */
	public static void showToast(String title, String content) {
		final Context context=FeeDoctorApplication.getAppContext();
		View view = View.inflate(context, R.layout.widget_alert_dialog_view, null);
		final Toast toast = new Toast(context);
		// The OK button cancels the toast early instead of waiting for it to time out.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ok_btn:
					toast.cancel();
					break;
				}
			}
		};
		Button okButton = (Button) view.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		View span = (View) view.findViewById(R.id.btn_span_v);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		cancelButton.setVisibility(View.GONE);
		span.setVisibility(View.GONE);
		cancelButton.setOnClickListener(onClickListener);
		TextView textTitle = (TextView) view
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) view
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(title);
		textContent.setText(content);
		// Returning true consumes every touch event that reaches the root view.
		view.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
				}
			});
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * Toast with title and content only, lasting the given duration, which is expected to be
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(String title, String content, int duration) {
		final Context context=FeeDoctorApplication.getAppContext();
		View view = View.inflate(context, R.layout.widget_alert_dialog_view, null);
		final Toast toast = new Toast(context);
		TextView textTitle = (TextView) view
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) view
				.findViewById(R.id.dialog_content_tv);
		view.findViewById(R.id.ll).setVisibility(View.GONE);
		textTitle.setText(title);
		textContent.setText(content);
		// Returning false lets touches on the root view pass on to normal handling.
		view.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				}
			});
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * Same dialog as showCustomDialog except that tapping outside is left at the platform default.
	 */
	public static void showCustomDialog2(Context context, String title,
			String content, boolean isInfoDialog, Callback<Void> callback,
			int cancelBtnText, int okBtnText) {
		final AlertDialog confirmDialog = new AlertDialog.Builder(context)
				.create();
	
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setContentView(R.layout.widget_alert_dialog_view_new);
		WindowManager.LayoutParams p = window.getAttributes();
		p.format = PixelFormat.TRANSPARENT;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;

		// Copied into a final local so the anonymous listener can capture the non-final parameter.
		final Callback<Void> tempCallback=callback;
		OnClickListener onClickListener = new OnClickListener() {

			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.cancel_btn:
					if (tempCallback != null) {
						tempCallback.onCancel(null);
					}
					break;
				case R.id.ok_btn:
					if (tempCallback != null) {
						tempCallback.onConfirm(null);
					}
					break;
				}
				confirmDialog.dismiss();
			}
		};

		Button okButton = (Button) window.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(onClickListener);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		// Zero means keep the layout's label; any other value is used as a string resource id.
		if (cancelBtnText != 0) {
			cancelButton.setText(cancelBtnText);
		}
		if (okBtnText != 0) {
			okButton.setText(okBtnText);
		}
		// Info mode hides cancel and the bottom line and never wires the cancel listener.
		if (isInfoDialog) {
			cancelButton.setVisibility(View.GONE);
			window.findViewById(R.id.v_bottomLine).setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(onClickListener);
		}
		TextView textTitle = (TextView) window
				.findViewById(R.id.dialog_title_tv);
		TextView textContent = (TextView) window
				.findViewById(R.id.dialog_content_tv);
		textTitle.setText(title);
		textContent.setText(content);

	}

}

package com.solrora.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.MyTaskActivity;
import com.solrora.activity.fragment.MyTaskFragment;

/**
 * The verdict on one task question: right, or wrong with the correct option, followed by the
 * explanation. Its button moves the task on: a wrong answer is counted, then the next question is
 * shown, or after the last one the task result. The context must be the MyTaskActivity.
 */
public class ResultDialog extends Dialog {

	private final MyTaskActivity activity;
	private final boolean right;

	public ResultDialog(Context context, boolean right, String answer, String explanation) {
		super(context, R.style.CustomTransparentDialog);
		// This throws ClassCastException when the context is not a MyTaskActivity, because the
		// dialog reads and advances that activity's task state.
		this.activity = (MyTaskActivity) context;
		this.right = right;
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the button may close it, so the task cannot stall between questions.
		setCancelable(false);
		setContentView(buildContent(context, answer, explanation));
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	private View buildContent(Context context, String answer, String explanation) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(20), dp(20), dp(20), dp(12));

		TextView verdict = new TextView(context);
		verdict.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		verdict.setGravity(Gravity.CENTER);
		if (right) {
			verdict.setText("回答正确");
			verdict.setTextColor(0xff3cb371);
		} else {
			// A null answer leaves the text ending at the colon.
			verdict.setText("回答错误，正确答案：" + (answer == null ? "" : answer));
			verdict.setTextColor(0xffe0453a);
		}
		root.addView(verdict, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// With no explanation, the explanation line is left out entirely.
		if (explanation != null && explanation.length() > 0) {
			TextView explanationText = new TextView(context);
			explanationText.setText("解析：" + explanation);
			explanationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			explanationText.setTextColor(0xff333333);
			explanationText.setPadding(0, dp(12), 0, 0);
			root.addView(explanationText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// testIndex was already advanced on submit, so reaching the size means this was the last
		// question. Example: with 5 questions, answering the fifth sets testIndex to 5 and the
		// button reads "查看结果".
		boolean last = activity.testIndex >= activity.taskTests.size();
		Button next = new Button(context);
		next.setText(last ? "查看结果" : "下一题");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first so it does not stay over the next question or over the
				// result dialog.
				dismiss();
				moveOn();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = dp(16);
		root.addView(next, buttonParams);
		return root;
	}

	/**
	 * testIndex was already advanced when the answer was submitted. pageIndex counts the wrong
	 * answers, which the task result dialog reports.
	 */
	private void moveOn() {
		if (!right) {
			activity.pageIndex++;
		}
		if (activity.testIndex < activity.taskTests.size()) {
			// The click can come after the activity has saved its state, and a plain commit would
			// throw IllegalStateException then.
			activity.fragmentManager.beginTransaction()
					.replace(R.id.container_fl, new MyTaskFragment()).commitAllowingStateLoss();
		} else {
			new MyTaskResultDialog(activity).show();
		}
	}
}

/*
 * Shows a centred summary of a finished task and, from its button, submits the recorded answers
 * and closes both the dialog and the activity. All its data comes from fields of the hosting
 * MyTaskActivity, so it must be created with that activity as context; any other context makes the
 * casts throw ClassCastException.
 */
package com.solrora.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solrora.R;
import com.solrora.activity.MyTaskActivity;
import com.solrora.request.CommitTaskRequest;

import java.util.HashMap;
import java.util.Map;

public class MyTaskResultDialog extends Dialog {
	
	private TextView rightWrongText, contentText;
	private Button submitButton;
	private Context context;
	
	public MyTaskResultDialog(Context context) {
		super(context, R.style.CustomTransparentDialog);
		setupViews(context);
	}

	public MyTaskResultDialog(Context context, int theme) {
		super(context, theme);
		setupViews(context);
	}
	
	private void setupViews(Context context) {
		this.context = context;

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		setContentView(R.layout.widget_my_record_result_dialog_view);

		rightWrongText = (TextView) findViewById(R.id.right_wrong_tv);
		contentText = (TextView) findViewById(R.id.content_tv);

		// Wrong answers are taken from pageIndex and right answers are the total minus it, e.g. 10
		// tests with pageIndex 3 read 共10题，答对7题，答错3题.
		rightWrongText.setText("共" + ((MyTaskActivity)context).taskTests.size() + "题，答对" + (((MyTaskActivity)context).taskTests.size() - ((MyTaskActivity)context).pageIndex) +  "题，答错" + ((MyTaskActivity)context).pageIndex + "题");
		contentText.setText("继续努力！");

		submitButton = (Button) findViewById(R.id.submit_bt);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The records are serialised to a JSON array string sent as result, together with
				// the task detail id and start date.
				JSONArray array = new JSONArray();
				array.addAll(((MyTaskActivity)context).records);
				HashMap<String, Object> params = new HashMap<>();
				params.put("taskdetailid", ((MyTaskActivity)context).taskDetailId);
				params.put("startDate", ((MyTaskActivity)context).startDate);
				params.put("result", array.toJSONString());
				new CommitTaskRequest(context, params).execute();
				dismiss();
				((MyTaskActivity)context).finish();
			}
		});
	}

	@Override
	public void dismiss() {

		super.dismiss();

	}
	
}

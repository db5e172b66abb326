/*
 * Submits one detection score with its check type and the current time. On code 0 it posts a
 * successful TerminalAssesmentModel and finishes the hosting Activity 600 ms later. The context
 * must be an Activity and params must hold an Integer under checktype, or the casts in the
 * constructor throw. Failure posts a model with isSuccess false. A non-zero code shows the server
 * message and posts nothing.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.TerminalAssesmentModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 提交检测结果.
 * 
 *
 */
public class RecordDetectionSubmitRequest extends BaseRequest {


	public static final int TYPE_TWO = 2;
	
	public static final int TYPE_THREE = 3;

	public static final int TYPE_FOUR = 4;

	public static final int TYPE_FIVE = 5;
	
	public static final int TYPE_SIX = 6;

	/**
	 * Copy of checktype taken at construction; sendRequest sends the map value, not this field.
	 */
	public int checkType;

	
	/**
	 * Formats createdate in sendRequest from the local time of sending.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private HashMap<String, Object> params;
	private ProgressDialog progressDialog;
	
	private Activity activity;

	public RecordDetectionSubmitRequest(Context context,
			HashMap<String, Object> params) {
		super(context);
		this.params = params;
		
		// A missing checktype key unboxes null and throws NullPointerException, and a non-Integer
		// value throws ClassCastException.
		checkType = (Integer) this.params.get("checktype");
		this.progressDialog = ProgressDialog.createDialog(context);
		this.activity = (Activity) context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		TerminalAssesmentModel model = new TerminalAssesmentModel();
		model.isSuccess = false;
		// The dialog is dismissed only while the Activity is not finishing.
		if (!this.activity.isFinishing() && this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		TerminalAssesmentModel model = new TerminalAssesmentModel();
		JSONObject object = JSONObject.parseObject(responseString);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		// The event goes out at once, and the Activity closes 600 ms later. The delayed check
		// dismisses the dialog again and finishes only if the Activity is still open.
		if(code == 0){
			model.code = code;
			model.isSuccess = true;
			EventBus.getDefault().post(model);
			// new Handler() needs a Looper on the thread running onSuccess.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!activity.isFinishing()){
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						activity.finish();
					}
				}
			}, 600);
		}else{
			DialogUtil.showMessage(context, msg);
		}
	}

	public void logout() {
		if (this.httpClient != null) {
			this.httpClient.cancelRequests(this.context, true);
		}
	}

	@Override
	protected void sendRequest() {
		// The dialog is shown here in sendRequest; beforeRequest is not overridden in this class.
		this.progressDialog.show();
		Calendar calendar = Calendar.getInstance();
		String userId = UserSession.getUserId();
		RequestParams requestParams = this.buildDiseaseParams();
		requestParams.put("usercode", userId);
		requestParams.put("createdate", dateFormat.format(calendar.getTime()));
		requestParams.put("score", params.get("score"));
		requestParams.put("checktype", params.get("checktype"));
		this.httpClient.post(buildUrl("main_record_detectionsubmit_url"),
				requestParams, this);
	}
}

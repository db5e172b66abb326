/*
 * Lets the user review and submit real name, birthday and sex before continuing. The fields start
 * from UserSession, and each row opens an edit activity. Edited values come back as EventBus
 * events (ToggleItem, ProgressItem, RecordInfo) that update the text views and the modified flag.
 * Submitting validates the texts and sends a PerfectPatientRequest. The PerfectPatientMode event
 * then saves the values to UserSession and, depending on the FROM argument, opens the capture
 * screen or the consultation screen before finishing. Events are delivered between the register
 * call in onCreate and the unregister call in onDestroy.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrora.R;
import com.solrora.activity.CaptureActivity;
import com.solrora.activity.CreatOnlineConsultActivity;
import com.solrora.activity.EditBirthdayActivity;
import com.solrora.activity.EditRealnameActivity;
import com.solrora.activity.EditSexActivity;
import com.solrora.activity.PerfectUserInfoActivity;
import com.solrora.auth.UserSession;
import com.solrora.mode.PerfectPatientMode;
import com.solrora.mode.ProgressItem;
import com.solrora.mode.ToggleItem;
import com.solrora.mode.RecordInfo;
import com.solrora.request.Request;
import com.solrora.request.PerfectPatientRequest;
import com.solrora.request.provider.UserInfoRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.util.CommonUtils.StringUtils;
import com.solrora.widget.HeaderView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 完善信息
 */
public class PerfectUserInfoFragment extends Fragment implements View.OnClickListener {
	@BindView(R.id.realname_rl)
	RelativeLayout realname_rl;
	@BindView(R.id.birthday_rl)
	RelativeLayout birthday_rl;
	@BindView(R.id.sex_rl)
	RelativeLayout sex_rl;

	@BindView(R.id.birthday_tv)
	TextView birthday_tv;
	@BindView(R.id.realname_tv)
	TextView realname_tv;
	@BindView(R.id.sex_tv)
	TextView sex_tv;
	@BindView(R.id.submit_btn)
	Button submit_btn;
	
	
	/**
	 * Value of the FROM argument, compared with PerfectUserInfoActivity.FROM_REGISTER and
	 * FROM_DOCTOR after a successful submit.
	 */
	private int fromSource;
	private String doctorId;
	private String doctorName;
	private double price;
	/**
	 * Decides whether the back button asks for confirmation; each event handler overwrites it with
	 * that event's flag, so the last event received decides.
	 */
	private boolean modified;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Set by the edit events and again by submit(); onEventMainThread(PerfectPatientMode) stores
	 * these three values into UserSession.
	 */
	private String realname;
	private String sex;
	private String birthday;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		fromSource= getArguments().getInt("FROM");
	}

	private int eventCode;
	private Context context;

	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_perfect_userinfo, container, false);
		ButterKnife.bind(this, v);
		sex_tv.setText(UserSession.getSex());
		birthday_tv.setText(UserSession.getBirthday());
		realname_tv.setText(UserSession.getRealName());
		return v;		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		realname_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		((PerfectUserInfoActivity) getActivity()).getHeaderView().setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				// With unsaved changes the user must confirm in a dialog before the activity
				// finishes; otherwise it finishes at once.
				if (modified) {
					DialogUtil.showCancelableDialog(context, "提示信息", "修改尚未保存，确定退出？",
							new DialogUtil.EmptyCallback<Void>() {
								@Override
								public void onConfirm(Void result) {
									getActivity().finish();
								}
							});
				} else {
					getActivity().finish();
				}
			}

			@Override
			public void onRightButtonClick(View v) {
				super.onRightButtonClick(v);
				submit();
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each posted ToggleItem; a null label leaves the
	 * text view unchanged but still updates modified.
	 */
	public void onEventMainThread(ToggleItem toggleItem) {
		realname = toggleItem.getLabel();
		modified = toggleItem.isSelected();
		if (realname != null) {
			realname_tv.setText(realname);
		}
	}

	public void onEventMainThread(ProgressItem progressItem) {
		birthday = progressItem.getTitle();
		eventCode = progressItem.getProgress();
		modified = progressItem.isFinished();
		if (birthday != null) {
			birthday_tv.setText(birthday);
		}
	}

	public void onEventMainThread(RecordInfo recordInfo) {
		sex = recordInfo.getTitle();
		eventCode = recordInfo.getLevel();
		modified = recordInfo.isEnabled();
		if (sex != null) {
			sex_tv.setText(sex);
		}
	}

	/**
	 * On success the session keeps the values that submit() sent, which were taken from the
	 * views.
	 */
	public void onEventMainThread(PerfectPatientMode mode) {
		if (mode.isSuccess) {
			ToastUtil.showToast(context, mode.msg);
			UserSession.setRealName(realname);
			UserSession.setSex(sex);
			UserSession.setBirthday(birthday);
			// FROM_REGISTER continues to CaptureActivity, FROM_DOCTOR forwards the doctor
			// arguments to CreatOnlineConsultActivity, and any other source just finishes.
			if(fromSource==PerfectUserInfoActivity.FROM_REGISTER){
				Intent intent=new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}else if(fromSource==PerfectUserInfoActivity.FROM_DOCTOR){
				doctorId = getArguments().getString("doctorid");
				doctorName = getArguments().getString("doctorname");
				// The name is read under "doctorname" and passed on under "doctorName"; a missing
				// price becomes 0.
				price = getArguments().getDouble("price", 0);
				Intent intent = new Intent(getActivity(), CreatOnlineConsultActivity.class);
				intent.putExtra("doctorid", doctorId);
				intent.putExtra("doctorName", doctorName);
				intent.putExtra("price", price);
				startActivity(intent);
			}
			
			getActivity().finish();
		} else {
			ToastUtil.showToast(context, "网络错误,请稍后重试");
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The submit button sets no target class, so cls stays null and only submit() runs; each
		// row passes its current text to its edit activity, which is started with request code 0.
		Intent intent = new Intent();
		Class cls = null;
		switch (v.getId()) {
		case R.id.submit_btn:
			submit();
			break;
		case R.id.realname_rl:
			cls = EditRealnameActivity.class;
			intent.putExtra("realname", realname_tv.getText().toString());
			break;
		case R.id.birthday_rl:
			cls = EditBirthdayActivity.class;
			intent.putExtra("birthday", birthday_tv.getText().toString());
			break;
		case R.id.sex_rl:
			cls = EditSexActivity.class;
			intent.putExtra("sex", sex_tv.getText().toString());
			break;
		}
		if (cls != null) {
			intent.setClass(context, cls);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean validateInput() {
		// Checks name, then birthday, then sex, and shows a message only for the first empty one;
		// for example, an empty name and an empty sex show only the name prompt.
		boolean valid = false;
		String realname = realname_tv.getText().toString();
		String birthday = birthday_tv.getText().toString();
		String sex = sex_tv.getText().toString();

		if (StringUtils.isEmpty(realname)) {
			DialogUtil.showMessage(context, "请输入真实姓名");
		} else if (StringUtils.isEmpty(birthday)) {
			DialogUtil.showMessage(context, "请选择出生年月");
		} else if (StringUtils.isEmpty(sex)) {
			DialogUtil.showMessage(context, "请选择性别");
		} else {
			valid = true;
		}

		return valid;
	}

	private void submit() {
		if (validateInput()) {
			String birth = birthday_tv.getText().toString();
			Date date;
			// Parses and formats with the same yyyy-MM-dd pattern, so "1990-1-5" becomes
			// "1990-01-05"; if parsing fails, the original text is sent unchanged.
			try {
				date = dateFormat.parse(birth);
				dateFormat.applyLocalizedPattern("yyyy-MM-dd");
				birth = dateFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// These fields are what the success handler later saves to UserSession, so they must
			// be set before the request is sent.
			sex = sex_tv.getText().toString();
			realname = realname_tv.getText().toString();
			birthday = birth;
			HashMap map = new HashMap<>();
			// requestTypeKey carries Request.MODE_MULTIPLE; the other three keys carry the form
			// values.
			map.put(UserInfoRequestProvider.requestTypeKey, Request.MODE_MULTIPLE);
			map.put("birthday", birth);
			map.put("sex", sex);
			map.put("realname", realname);
			new PerfectPatientRequest(context, map).execute();
		}
	}

}

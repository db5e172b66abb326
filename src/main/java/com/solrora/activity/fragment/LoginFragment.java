/*
 * Runs a two-step login by phone number. Pressing the login button while connected validates the
 * input and asks GetSaltRequest for a salt for the account. The SaltModel handler stores the salt
 * and calls sendLogin, which validates again, appends the salt to the hashed password and sends
 * the login through LoginRequestProvider. The last account name is saved in PreferenceStore and
 * prefilled on the next visit, and a LoginFailedModel event clears the password field. Each
 * field's clear icon shows only while the field holds text.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.FindPwdActivity;
import com.solrora.activity.RegistActivity;
import com.solrora.mode.LoginFailedModel;
import com.solrora.mode.SaltModel;
import com.solrora.request.GetSaltRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.LoginRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 
 * 登录界面
 */
public class LoginFragment extends Fragment {

	private Context context;
	private EditText nameEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private TextView forgetPwdView;
	private TextView registView;
	private ImageView deleteNameView;
	private ImageView deletePwdView;

	/**
	 * Only the salt request is held here, so it is the one onDestroy can cancel.
	 */
	private GetSaltRequest loginRequest;

	/**
	 * Set from each successful SaltModel reply and appended to the hashed password in sendLogin.
	 */
	private String salt;
	private ConnectionDetector connectionDetector;

	/**
	 * PreferenceStore key under which the last account name is saved and read back.
	 */
	private final String loginNameKey = "loginname";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		// Created here because it needs the activity; the login button consults it before sending
		// any request.
		connectionDetector = new ConnectionDetector(context);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_login, container, false);
		nameEdit = (EditText) root.findViewById(R.id.login_name_et);
		pwdEdit = (EditText) root.findViewById(R.id.login_pwd_et);
		loginButton = (Button) root.findViewById(R.id.login_btn);
		forgetPwdView = (TextView) root.findViewById(R.id.forgeton_pwd_tv);
		registView = (TextView) root.findViewById(R.id.regist_tv);
		deleteNameView = (ImageView) root.findViewById(R.id.delete_num_iv);
		deletePwdView = (ImageView) root.findViewById(R.id.delete_pwd_iv);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String lastLoginName = PreferenceStore.getInstance(context).getString(loginNameKey, "");
		if (!StringUtils.isEmpty(lastLoginName)) {
			nameEdit.setText(lastLoginName);
			// Moves the cursor past the restored name so typing continues at its end.
			nameEdit.setSelection(nameEdit.length());
		}
		// Shows the clear icon when the field starts out filled, because the watchers below react
		// only to later edits.
		if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
			deleteNameView.setVisibility(View.VISIBLE);
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(nameEdit.getText().toString())) {
					deleteNameView.setVisibility(View.GONE);
				} else {
					deleteNameView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(pwdEdit.getText().toString())) {
					deletePwdView.setVisibility(View.GONE);
				} else {
					deletePwdView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// One listener serves all five clickable views and dispatches on the view id.
		View.OnClickListener myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case R.id.delete_num_iv:
					nameEdit.setText("");
					deleteNameView.setVisibility(View.GONE);
					break;
				case R.id.delete_pwd_iv:
					pwdEdit.setText("");
					deletePwdView.setVisibility(View.GONE);
					break;
				case R.id.login_btn:
					// Without a connection the press does nothing and shows no message.
					if (connectionDetector.isConnected()) {
						sendAccountLogin();
					}
					break;
				case R.id.regist_tv:
					intent = new Intent(context, RegistActivity.class);
					startActivity(intent);
					break;
				case R.id.forgeton_pwd_tv:
					intent = new Intent(context, FindPwdActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		loginButton.setOnClickListener(myOnClickListener);
		forgetPwdView.setOnClickListener(myOnClickListener);
		registView.setOnClickListener(myOnClickListener);
		deleteNameView.setOnClickListener(myOnClickListener);
		deletePwdView.setOnClickListener(myOnClickListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 检查用户输入
	 * @param name
	 * @param password
	 * @return
	 */
	private boolean checkInput(String name, String password) {
		// Checks run in order and stop at the first failure, which shows its own message: an empty
		// name, then a name CommonUtils.isValidPhone rejects, then an empty password.
		if (CommonUtils.StringUtils.isEmpty(name)) {
			DialogUtil.showMessage(context, R.string.str_login_username_null);
			return false;
		} else if (!CommonUtils.isValidPhone(name)) {
			DialogUtil.showMessage(context, R.string.str_login_username_right);
			return false;
		} else if (CommonUtils.StringUtils.isEmpty(password)) {
			DialogUtil.showMessage(context, R.string.str_login_pwd_null);
			return false;
		} 
		
		return true;
	}

	/**
	 * 获取salt返回结果
	 *
	 * @param model
	 */
	public void onEventMainThread(SaltModel model) {
		if (model.isSuccess) {
			// code 0 with a non-empty salt continues the login, and code 1 shows the server's msg.
			// Any other code is ignored, and a failed request shows a generic login error.
			if(model.code==0){
				salt = model.getSalt1();
				if (!StringUtils.isEmpty(salt)) {
					sendLogin();
				}
			}else if(model.code==1){
				DialogUtil.showMessage(context,model.msg);
			}
		} else {
			DialogUtil.showMessage(context, R.string.toast_login_error);
		}
	}

	public void onEventMainThread(LoginFailedModel model) {
		// Only the password is cleared, so the account name stays for a retry.
		pwdEdit.setText("");
	}

	private void sendLogin() {

		// The fields are read again rather than taken from the salt request, so any edits made
		// while waiting are what gets sent.
		String account = nameEdit.getText().toString();
		String password = pwdEdit.getText().toString();

		if (!StringUtils.isEmpty(account)) {
			// The name is saved before validation, so a name that then fails checkInput still
			// replaces the stored one.
			PreferenceStore.getInstance(context).putString(loginNameKey, account);
		}

		String pwdStr = password;
		if (checkInput(account, pwdStr)) {
			try {
				// The sent password is the hash of the typed password followed directly by the
				// salt string.
				pwdStr = CommonUtils.hash(pwdStr)+salt;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			HashMap<String, Object> loginMap = new HashMap<>();
			loginMap.put("loginName", account);
			loginMap.put("password", pwdStr);
			loginMap.put("isRegist", false);

			LoginRequestProvider provider = new LoginRequestProvider(context);
			Request request = provider.createRequest(loginMap);
			request.execute();
		}
	}
	
	/**
	 * 获取登录用的salt,结果在onEventMainThread(SaltModel)中处理
	 */
	private void sendAccountLogin(){
		String account = nameEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		// Validation comes before the salt request, so input that fails the checks never starts a
		// request.
		if (checkInput(account, password)) {
			HashMap<String, Object> loginMap =new HashMap<String, Object>();
			loginMap.put("account", account);
			loginMap.put("key", "YOUR_API_KEY");
			loginRequest = new GetSaltRequest(context, loginMap);
			loginRequest.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loginRequest != null)
			loginRequest.cancel();
		EventBus.getDefault().unregister(this);
	}
}

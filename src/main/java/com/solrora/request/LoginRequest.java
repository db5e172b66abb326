/*
 * Logs a user in by posting the user name and hashed password, then on the parsed reply stores the
 * profile and moves on to the next screen. The overrides are hooks of Request: beforeRequest shows
 * the dialog that onResponse dismisses, sendRequest posts the form, and createProcess supplies the
 * LoginProcess that builds the model passed to onResponse. On success the handler saves profile
 * fields to PreferenceStore and UserSession, posts a RequestSuccessModel on the EventBus, sets a
 * JPush alias and runs an InitRequest. A registration then runs a PhoneSyncRequest; a plain login
 * restarts MainActivity instead.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solrora.FeeDoctorApplication;
import com.solrora.activity.MainActivity;
import com.solrora.auth.UserSession;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.LoginModel;
import com.solrora.mode.RequestSuccessModel;
import com.solrora.request.process.LoginProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Set;

public class LoginRequest extends Request {

    private String loginName;
    private String loginPassword;
    /**
     * Copied into loginResult.isRegist, it picks phone sync (true) or opening MainActivity
     * (false).
     */
    private boolean isRegister;
    private LoginModel loginResult;
    private Intent mainIntent;
    private ProgressDialog progressDialog;
    private FeeDoctorApplication app;
    private String deviceToken;
    private boolean autoLogin;
    private String logTag = LoginRequest.class.getName();
    private String userAccount;
    private final int statusCode = 0;
    private boolean needRefresh;
    /**
     * Callback for the JPush alias call: code 0 does nothing, 6002 is logged, and any other code
     * only builds a message string.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs = "";
            switch (code) {
                case 0:
                    break;
                case 6002:
                    logs = "No network";
                    Log.i(logTag, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }
        }

    };
    /**
     * The dialog is created here so beforeRequest can show it; the application context must be a
     * FeeDoctorApplication or the cast throws.
     */
    public LoginRequest(Context context, String loginName, String loginPassword,
            boolean isRegister) {
        super(context);
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.isRegister = isRegister;
        progressDialog = ProgressDialog.createDialog(context);
        app = (FeeDoctorApplication) context.getApplicationContext();
    }

    @Override
    protected void onResponse(FeatureFlags data) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The cast relies on the process from createProcess producing a LoginModel.
        loginResult = (LoginModel) data;
        loginResult.isRegist = isRegister;
        // isSuccess false gives a fixed network-failure message, code 0 is the only success path,
        // and any other code shows the server's msg.
        if (!loginResult.isSuccess) {
            com.solrora.util.DialogUtil.showMessage(context,
                    "登录失败，请检查网络连接");
        } else if (loginResult.code == 0) {
            PreferenceStore store = PreferenceStore.getInstance(context);
            store.putString("loginName", loginName);
            store.putString("userId", loginResult.userId);
            store.putString("nickname", loginResult.nickName);
            UserSession.setWeight(String.valueOf(loginResult.weight));
            UserSession.setHeight(String.valueOf(loginResult.height));
            if(!TextUtils.isEmpty(loginResult.sex))
                store.putString("sex", loginResult.sex);
            store.putString("agenew", String.valueOf(loginResult.age));
            store.putBoolean("HASFULLINFO", loginResult.hasfullinfo);
            // An empty diseasename stores "1"; a non-empty one leaves the stored value untouched.
            if(CommonUtils.StringUtils.isEmpty(loginResult.diseasename)){
                store.putString("diseasename", "1");
            }
            UserSession.login2();
            // preId defaults to "", so a first login or a different user (e.g. stored "12" vs new
            // "34") sets all three flags back to true.
            if(!store.getStringWithContext(context,"preId", "").equals(loginResult.userId)){
                store.putBoolean("USED_MEDICINE", true);
                store.putBoolean("CONSULTATION", true);
                store.putBoolean("PUSH_MSG", true);
            }

            RequestSuccessModel successModel = new RequestSuccessModel();
            successModel.isSuccess = true;
            EventBus.getDefault().post(successModel);
            Log.i(logTag, "userId: " + loginResult.userId);
            JPushInterface.setAliasAndTags(context, loginResult.userId, null, aliasCallback);
            InitRequest initRequest = new InitRequest(context, "1");
            initRequest.execute();
            if (loginResult.isRegist) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("phone", loginName);
                params.put("isSync", 0);
                PhoneSyncRequest request = new PhoneSyncRequest(context, params);
                request.execute();
            } else {
                mainIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a context that may not be an
                // Activity; CLEAR_TOP drops activities above an existing MainActivity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                // Every non-null activity tracked in MainActivity.activities is finished after the
                // start call.
                if (MainActivity.activities.size() > 0) {
                    for (Activity activity : MainActivity.activities) {
                        if (activity != null)
                            activity.finish();
                    }
                }

            }

        } else {
            DialogUtil.showMessage(context, loginResult.msg);
        }
    }

    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected ResponseHandler createProcess() {
        return new LoginProcess(context, loginName, loginPassword);
    }

    @Override
    public void sendRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userName", loginName);
        try {
            // If hashing throws, the password field is left out and the post is still sent without
            // it.
            requestParams.put("password", CommonUtils.hash(loginPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL comes from the "login_url" key, and this request object handles the HTTP reply.
        httpClient.post(buildUrl("login_url"), requestParams, this);
    }

    @Override
    public void cancel() {
        // Adds nothing to the base cancel; the dialog is not dismissed here.
        super.cancel();
    }
}

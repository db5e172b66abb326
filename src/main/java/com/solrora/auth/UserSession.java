/*
 * Keeps the signed-in user's profile in a shared preference store, mostly as strings, and parses
 * height, weight and age into numbers when they are read. It also builds hashed values from the
 * user ID: a time-stamped token and a parity-based signature. It logs in to and out of the NIM
 * instant-messaging service, recording the result in the "isIMLogin" flag and in the
 * "imaccount"/"imtoken" keys. The login and logout methods share the static loginRequest handle.
 */
package com.solrora.auth;

import android.text.TextUtils;

import com.solrora.FeeDoctorApplication;
import com.solrora.activity.fragment.chat.AccountManager;
import com.solrora.activity.fragment.chat.SessionManager;
import com.solrora.activity.fragment.chat.config.ChatConfig;
import com.solrora.activity.fragment.chat.helper.ChatHelper;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 管理用户会话相关信息的类
 */
public class UserSession {


    /**
     * Resolved once when the class loads, so the application context must already exist before any
     * member of this class is first used.
     */
    private static PreferenceStore prefs = PreferenceStore
            .getInstance(FeeDoctorApplication.getAppContext());

    /**
     * Holds the pending IM login started by login2 or login3; only the login2 success path resets
     * it to null.
     */
    private static AbortableFuture<LoginInfo> loginRequest;

    public static long getLoginTime() {
        return lastLoginTime;
    }

    /**
     * Set only by createToken, even when no token can be built because the user ID is empty.
     */
    private static long lastLoginTime;
    /**
     * Cached result of the last successful createToken; if the user ID is empty or hashing fails,
     * the previous value is returned again.
     */
    private static String token;


    /**
     * 获取用户 ID
     *
     * @return 用户 ID
     */
    public static String getUserId() {
        return prefs.getString("userId", "");
    }

    public static String getRealName() {
        return prefs.getString("realName", "");
    }

    public static String getLoginName() {
        return prefs.getString("loginName", null);
    }

    public static String getNickname() {
        return prefs.getString("nickname", null);
    }

    public static void setRealName(String realName) {
        prefs.putString("realName", realName);
    }

    public static int getHeight() {
        String height = prefs.getString("height", "");
        // The stored text is parsed as a float and cast to int, which truncates: "175.6" gives
        // 175. Empty gives 0; non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(height) ? 0 : (int) (!TextUtils.isEmpty(height) ? Float
                .parseFloat(height) : 0);
    }

    public static int getWeight() {
        String weight = prefs.getString("weight", "");
        return (int) (!TextUtils.isEmpty(weight) ? Float.parseFloat(weight) : 0);
    }

    public static String getBirthday() {
        return prefs.getString("BIRTHDAY", "");
    }

    public static void setBirthday(String birthday) {
        prefs.putString("BIRTHDAY", birthday);
    }

    public static String getSex() {
        return prefs.getString("sex", "");
    }

    public static void setSex(String sex) {
        prefs.putString("sex", sex);
    }

    public static double getAge() {
        String age = prefs.getString("agenew", "");
        // Empty means 0; any other text must parse as a double or NumberFormatException is thrown.
        return !TextUtils.isEmpty(age) ? Double.parseDouble(age) : 0;
    }

    public static void setAge(String age) {
        prefs.putString("agenew", age);
    }

    public static boolean isFullInfo() {
        // Reads the flag through a fresh getInstance call rather than the cached prefs; it is
        // false when the flag was never stored.
        return PreferenceStore.getInstance(FeeDoctorApplication.getAppContext())
                .getBoolean("HASFULLINFO", false);
    }

    public static String getUserPhoto() {
        return prefs.getString("userphoto", null);
    }

    public static void setUserPhoto(String userphoto) {
        prefs.putString("userphoto", userphoto);
    }


    /**
     * 生成令牌
     *
     * @return 生成的令牌
     */
    public static String createToken() {
        String userId = getUserId();
        lastLoginTime = System.currentTimeMillis();
        if (!StringUtils.isEmpty(userId)) {
            // The salt is the last eight characters of the ID, so a non-empty ID shorter than
            // eight throws StringIndexOutOfBoundsException. For "1234567890" the hashed input is
            // "1234567890+34567890+" followed by the current millis.
            String salt = userId.substring(userId.length() - 8, userId.length());
            try {
                token = CommonUtils.hash(userId + "+" + salt + "+" + lastLoginTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }


    /**
     * 获取加密签名
     *
     * @param userId 用户 ID
     * @return 加密签名
     */
    public static String encodeSign(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            // The last character must be a digit, or parseInt throws. An even last digit keeps the
            // odd-index characters: "1234" gives "24". An odd last digit keeps the even-index
            // ones: "12345" gives "135".
            boolean isIgnoreOdd = Integer.parseInt(userId.substring(userId.length() - 1)) % 2 == 0;

            StringBuffer userIdTemp = new StringBuffer();

            // 根据奇偶位取码
            if (isIgnoreOdd) {
                for (int jj = 0; jj < userId.length(); ++jj) {
                    if (jj % 2 != 0) {
                        userIdTemp.append(userId.charAt(jj));
                    }
                }
            } else {
                for (int jj = 0; jj < userId.length(); ++jj) {
                    if (jj % 2 == 0) {
                        userIdTemp.append(userId.charAt(jj));
                    }
                }
            }

            return CommonUtils.hash("<SIGN_SALT_PREFIX>" + userIdTemp.toString() + "<SIGN_SALT_SUFFIX>");
        }
    }

    public static void setHeight(String height) {
        prefs.putString("height", height);
    }

    public static void setWeight(String weight) {
        prefs.putString("weight", weight);
    }

    /**
     * 登录 IM
     */
    public static void login2() {
        final String account = getUserId();
        final String userToken = getUserId();

        // The flag is cleared before the request, so it reads false until onSuccess sets it true.
        prefs.putBoolean("isIMLogin", false);

        loginRequest = NIMClient.getService(AuthService.class).login(
                new LoginInfo(account, userToken));
        loginRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {

                // On success the login info passed in is not used; the saved values are the
                // account and token captured above.
                loginSuccess((LoginInfo)o);
            }

            @Override
            public void onFailed(int code) {

                prefs.putBoolean("isIMLogin", false);
            }

            @Override
            public void onException(Throwable throwable) {

                // On an exception the flag stays false from the earlier reset, and loginRequest is
                // not cleared.
                System.out.println(throwable.toString());
            }

            public void loginSuccess(LoginInfo loginInfo) {
                prefs.putBoolean("isIMLogin", true);
                // 保存信息
                saveImAccount(account, userToken);
                SessionManager.setAccount(account);
                clearLoginRequest();

                // 初始化消息提醒
                NIMClient.toggleNotification(ChatConfig.ChatConfigHolder.isNotificationEnabled());

                // 加载状态栏配置
                if (ChatConfig.ChatConfigHolder.getStatusBarConfig() == null) {
                    // A config already held is kept; only a missing one is filled from the session
                    // manager.
                    ChatConfig.ChatConfigHolder.setStatusBarConfig(SessionManager.getNotificationConfig());
                }
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(ChatConfig.ChatConfigHolder.getStatusBarConfig());

                ChatHelper.init();


               ((FeeDoctorApplication) FeeDoctorApplication.getAppContext()).initChatModules();
            }
        });
    }
    /**
     * Sends the same login as login2, but all results go to the caller's callback. This path does
     * not save the IM account, set the flag or clear loginRequest.
     */
    public static void login3(RequestCallback callback) {
        final String account = getUserId();
        final String userToken = getUserId();

        prefs.putBoolean("isIMLogin", false);

        loginRequest = NIMClient.getService(AuthService.class).login(
                new LoginInfo(account, userToken));
        loginRequest.setCallback(callback);


    }

    public static void clearLoginRequest() {
        loginRequest = null;
    }

    /**
     * 保存 IM 账号信息
     */
    public static void saveImAccount(String account, String imtoken) {
        prefs.putString("imaccount", account);
        prefs.putString("imtoken", imtoken);
    }

    public static void logout2() {
        // The flag, cached accounts, sync status and saved IM keys are all cleared, so later reads
        // show a logged-out state.
        NIMClient.getService(AuthService.class).logout();
        prefs.putBoolean("isIMLogin", false);
        AccountManager.clear();
        SessionManager.clearAccount();
        // 重置登录同步状态
        LoginSyncDataStatusObserver.getInstance().reset();

        clearImAccount();
    }

    public static void clearImAccount() {
        prefs.remove("imaccount");
        prefs.remove("imtoken");
    }

    public static boolean isInfoComplete() {
        // Real name and sex are both required, plus either a birthday or a stored age.
        return !(TextUtils.isEmpty(getRealName()) || TextUtils.isEmpty(getSex()) || (TextUtils.isEmpty(getBirthday()) && TextUtils.isEmpty(prefs.getString("agenew", ""))));
    }
}

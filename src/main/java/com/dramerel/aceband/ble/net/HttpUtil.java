package com.dramerel.aceband.ble.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.net.pojo.CheckAppIdResult;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.AuthorizeCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the SDK server. The server is the app's one server setting, the string resource
 * "server_url", and every SDK path lies under server_url + "/sdk/". All requests are form POSTs
 * signed with check_ts and check_sum; the work runs on its own thread.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Full URL of an SDK endpoint, e.g. sdkUrl("get_data") gives server_url + "/sdk/get_data".
     */
    public static String sdkUrl(String path) {
        // getIdentifier returns 0 when the app has no "server_url" string, and getString then
        // throws Resources.NotFoundException.
        Context context = AppContextUtil.getInstance();
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        return context.getString(id) + "/sdk/" + path;
    }

    /**
     * Request time stamp: Unix seconds as text.
     */
    public static String createCheckTs() {
        // Whole seconds, truncated: 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Signature of a request: MD5 (lower-case hex) of "k1=v1&k2=v2&...&key=privateKey" with the
     * parameters sorted by name.
     */
    public static String createCheckSum(HashMap<String, String> params, String privateKey) {
        // Values go in raw, not URL-encoded. A null value appends as "null". A null key makes the
        // TreeMap throw.
        StringBuilder builder = new StringBuilder();
        // Sorting makes the signature independent of HashMap order: {b=2, a=1} with key k signs
        // "a=1&b=2&key=k".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The private key is appended last. It is never one of the parameters.
        builder.append("key=").append(privateKey);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(builder.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking keeps negative bytes to two hex digits. The 16 MD5 bytes always give 32
                // characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parameters as a URL query string (for logs).
     */
    public static String getHttpGetRequestParams(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            // Order follows the HashMap, not the sorted order used for the signature. A null value
            // shows as "null".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * Downloads one kind of records ("step", "sleep" or "heart") between two days into the local
     * database (sdk/get_data).
     */
    public static void getSportSleepInfoByDate(String uid, String startDate, String endDate, String type,
                                               HttpTaskCallback callback) {
        new Thread(new DataSyncTask(startDate, endDate, uid, type, callback)).start();
    }

    /**
     * Downloads the daily statistics from startDate on (all when null) into the statistics
     * database (sdk/get_statistics_data).
     */
    public static void getStatisticsData(String uid, String startDate, HttpTaskCallback callback) {
        new Thread(new StatisticsSyncTask(uid, startDate, callback)).start();
    }

    /**
     * Checks the app id with the SDK server (sdk/check_appid). Only an answer with ret 0 is
     * accepted: it is cached under "key_appidresult", its scode is kept for later requests and the
     * callback gets scode and expire. Any other answer, status or failure reaches onError. The
     * callback runs on the main thread.
     */
    public static void checkAppid(final String appid, final String appkey, final String scode,
                                  final AuthorizeCallback callback) {
        // Created here with the main looper, so every outcome, success or error, reaches the
        // callback on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("appid", appid);
                param.put("appkey", appkey);
                param.put("scode", scode);
                // check_ts goes in before the signature is computed, so it is signed. check_sum is
                // added after and is not part of its own input.
                param.put("check_ts", createCheckTs());
                // check_appid is signed with the app key itself. Later requests use the key stored
                // below as "privatekey".
                param.put("check_sum", createCheckSum(param, appkey));
                try {
                    HttpRequest request = HttpRequest.post(sdkUrl("check_appid"))
                            .connectTimeout(TIMEOUT_MS)
                            .readTimeout(TIMEOUT_MS);
                    request.form(param).created();
                    int statusCode = request.code();
                    String content = request.body();
                    Debug.logI("HttpSdkApi", "check_appid " + statusCode + " " + content);
                    // Any status but 200 is an error, even when the body holds a ret 0 answer.
                    if (statusCode != 200) {
                        postError(handler, callback, new Exception("check appid failed, http " + statusCode));
                        return;
                    }
                    // Gson gives null for an empty body, hence the "empty answer" error.
                    final CheckAppIdResult result = new Gson().fromJson(content, CheckAppIdResult.class);
                    if (result == null || result.ret != 0) {
                        postError(handler, callback, new Exception(result == null ? "empty answer" : result.msg));
                        return;
                    }
                    // Persisted only after ret 0, so a failed check leaves the earlier result, key
                    // and scode in place.
                    PrefUtil.writePreference("key_appidresult", content);
                    PrefUtil.writePreference("privatekey", appkey);
                    Keeper.setScode(AppContextUtil.getInstance(), result.scode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(result.scode, result.expire);
                        }
                    });
                } catch (Exception e) {
                    // Network, timeout and JSON errors all end here, on the main thread like the
                    // others.
                    postError(handler, callback, e);
                }
            }
        }).start();
    }

    private static void postError(Handler handler, final AuthorizeCallback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /**
     * Uploads one day of records (sdk/upload_data). Each JSON array may be null when the day has
     * none of that kind. The callback runs on the main thread.
     */
    public static void uploadData(String uid, int timestamp, String stepData, String sleepData, String heartData,
                                  String statisticData, int staticHeart, UploadDataCallback callback) {
        Context context = AppContextUtil.getInstance();
        HashMap<String, String> param = new HashMap<String, String>();
        // Unlike the other calls, the parameters are built and signed on the calling thread. Only
        // the request runs on the new thread.
        param.put("scode", Keeper.getScode(context));
        param.put("u_id", uid);
        param.put("devid", Keeper.getDevId(context));
        // The day is formatted in the phone's default time zone. timestamp * 1000L multiplies in
        // long: 1700000000 * 1000 would overflow an int.
        param.put("ymd", new java.text.SimpleDateFormat(DateTimeUtil.YMD_PATTERN, java.util.Locale.US)
                .format(new java.util.Date(timestamp * 1000L)));
        param.put("timestamp", String.valueOf(timestamp));
        // Absent arrays are left out entirely, so they are neither sent nor signed.
        if (stepData != null) param.put("step_data", stepData);
        if (sleepData != null) param.put("sleep_data", sleepData);
        if (heartData != null) param.put("heart_data", heartData);
        if (statisticData != null) param.put("statistic_data", statisticData);
        param.put("static_heart", String.valueOf(staticHeart));
        param.put("check_ts", createCheckTs());
        // The key comes from the last successful checkAppid. Before one, the request is signed
        // with an empty key.
        param.put("check_sum", createCheckSum(param, (String) PrefUtil.readPreference("privatekey", "")));
        new Thread(new ApiCall(sdkUrl("upload_data"), param, callback)).start();
    }
}

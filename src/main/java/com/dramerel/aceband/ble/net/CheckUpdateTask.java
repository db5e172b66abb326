/*
 * Asks the server whether a newer version exists for the given type and version, and reports the
 * answer through CheckUpdateCallback. run builds a form of scode, type, version and a timestamp,
 * signs it with a checksum from the stored private key, and posts it. On status 200 it parses the
 * body: a non-null url leads to findNewVersion, otherwise to noNewVersion.
 */
package com.dramerel.aceband.ble.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.NewRomVersionResponse;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.Keeper;

import java.util.HashMap;

final class CheckUpdateTask implements Runnable {

    final String type;
    final String version;
    final CheckUpdateCallback callback;

    CheckUpdateTask(String type, String version, CheckUpdateCallback callback) {
        this.type = type;
        this.version = version;
        this.callback = callback;
    }

    @Override
    public void run() {
        String ts = HttpUtil.createCheckTs();

        String scode = Keeper.getScode(AppContextUtil.getInstance());

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("scode", scode);
        param.put("type", type);
        param.put("version", version);
        param.put("check_ts", ts);

        final String privateKey = (String) PrefUtil.readPreference("privatekey", "");

        // The checksum is computed before check_sum itself is put into the map, so it covers
        // exactly the four fields above; a field added after this line would not be signed.
        String check_sum = HttpUtil.createCheckSum(param, privateKey);
        param.put("check_sum", check_sum);

        try {
            HttpRequest request = HttpRequest.post(HttpUtil.sdkUrl("up_data"))
                .connectTimeout(10000)
                .readTimeout(10000);
            request.form(param).created();

            int statusCode = request.code();
            String content = request.body();

            if (statusCode == 200) {
                NewRomVersionResponse result = new Gson().fromJson(content, NewRomVersionResponse.class);
                // A download url in the response means a newer version exists
                if (result.url != null) {
                    callback.findNewVersion(result.url, result.message);
                } else {
                    callback.noNewVersion();
                }
            } else {
                // Any status other than 200 is reported with an empty Exception, so the callback
                // gets neither the status code nor the body.
                callback.onError(new Exception());
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}

/*
 * Requests a user's resting heart-rate data for one date from get_restHeart_data and hands the
 * unescaped body to the callback without parsing or storing it. The form carries scode, date, uId
 * and a timestamp, signed by a checksum over those four fields. Non-200 responses report only the
 * fixed string "error", and exceptions report their message.
 */
package com.dramerel.aceband.ble.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;

import java.util.HashMap;

final class RestHeartTask implements Runnable {

  final String date;
  final String uId;
  final HttpTaskCallback callback;

  RestHeartTask(String date, String uId,
      HttpTaskCallback callback) {
    this.date = date;
    this.uId = uId;
    this.callback = callback;
  }

  @Override public void run() {
    String ts = HttpUtil.createCheckTs();

    final String scode = Keeper.getScode(AppContextUtil.getInstance());

    HashMap<String, String> param = new HashMap<String, String>();
    param.put("scode", scode);
    param.put("date", date);
    param.put("u_id", uId);
    param.put("check_ts", ts);

    final String privateKey = (String) PrefUtil.readPreference("privatekey", "");
    String check_sum = HttpUtil.createCheckSum(param, privateKey);
    param.put("check_sum", check_sum);

    try {

      HttpRequest request = HttpRequest.post(HttpUtil.sdkUrl("get_restHeart_data"))
          .connectTimeout(10000)
          .readTimeout(10000);
      request.form(param).created();

      int statusCode = request.code();
      String content = request.body();
      // Removes all backslashes, then any double quote directly before {, }, [ or ], so nested
      // objects and arrays sent as quoted strings reach the callback as plain JSON text.
      content = content.replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\"\\}",
          "\\}").replaceAll("\"\\[", "\\[").replaceAll("\"" + "\\]", "\\]");
      Debug.logI("HttpSdkApi", content);
      if (statusCode == 200) {
        callback.onResponse(content);
      } else {
        callback.onFail("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onFail(e.getMessage());
    }
  }
}

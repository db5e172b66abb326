/*
 * Stand-in for the band SDK's server (the /sdk/... paths of com.dramerel.aceband.ble.net): it keeps
 * the step, sleep, heart-rate, daily statistic and resting-heart data the SDK uploads per user and
 * day and lists them back. Its app-id check is a licence server and always refuses.
 * The SDK strips every backslash and every quote next to a bracket or brace from the answers
 * (DataSyncTask, StatisticsSyncTask), so string values are written first in each object and every
 * object ends with a number, array or object.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BandApi {

    private BandApi() {
    }

    static JSONObject answer(Store st, Req r) {
        String api = r.key.substring(r.key.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        String uid = r.field("u_id", "uid", "userId");
        JSONObject out = new JSONObject(true);
        if (api.contains("appid")) {
            // Licence check: this stand-in grants no licence.
            out.put("msg", "appid not authorized");
            out.put("scode", "");
            out.put("expire", "");
            out.put("ret", 1);
            return out;
        }
        if ("get_data".equals(api)) {
            String from = r.field("start_date").isEmpty() ? "" : ymd(r.field("start_date"));
            String to = r.field("stop_date").isEmpty() ? "" : ymd(r.field("stop_date"));
            JSONArray all = new JSONArray();
            for (JSONObject day : st.find("bandday", "uid", uid, "type", r.field("type"))) {
                String ymd = day.getString("ymd");
                if ((from.isEmpty() || ymd.compareTo(from) >= 0) && (to.isEmpty() || ymd.compareTo(to) <= 0)) {
                    all.add(ordered(day));
                }
            }
            return ok(out, all);
        }
        if ("get_statistics_data".equals(api) || "get_hasdata_date".equals(api)) {
            String from = r.field("start_date").isEmpty() ? "" : ymd(r.field("start_date"));
            JSONArray all = new JSONArray();
            for (JSONObject day : st.find("bandstat", "uid", uid)) {
                if (from.isEmpty() || day.getString("ymd").compareTo(from) >= 0) {
                    JSONObject item = new JSONObject(true);
                    item.put("ymd", day.get("ymd"));
                    item.put("data", ordered(day.getJSONObject("data")));
                    all.add(item);
                }
            }
            return ok(out, all);
        }
        if ("get_restheart_data".equals(api)) {
            JSONObject rest = st.first("bandrest", "uid", uid, "ymd", r.field("date").isEmpty() ? "" : ymd(r.field("date")));
            out.put("msg", rest == null ? "no data" : "ok");
            out.put("date", rest == null ? "" : rest.get("ymd"));
            out.put("heart", rest == null ? 0 : rest.get("heart"));
            out.put("ret", 0);
            return out;
        }
        if ("up_data".equals(api)) {
            // No firmware is held here, so there is never a newer one (no "url").
            out.put("message", "firmware " + r.field("version") + " is the latest");
            out.put("code", 0);
            return out;
        }
        if (api.contains("upload")) {
            if (uid.isEmpty()) {
                out.put("msg", "no user");
                out.put("ret", 1);
                return out;
            }
            String ymd = ymd(r.field("timestamp", "date", "ymd", "datetime"));
            String devid = r.field("devid", "dev_id", "devId");
            store(st, uid, ymd, devid, "step", r.field("step", "step_data", "stepData", "steps"));
            store(st, uid, ymd, devid, "sleep", r.field("sleep", "sleep_data", "sleepData"));
            store(st, uid, ymd, devid, "heart", r.field("heart", "heart_data", "heartData"));
            String statistic = r.field("statistic", "statistic_data", "statistics", "statisticData");
            if (statistic.startsWith("{")) {
                JSONObject row = new JSONObject(true);
                row.put("data", JSON.parseObject(statistic));
                st.upsert("bandstat", row, "uid", uid, "ymd", ymd);
            }
            String rest = r.field("staticHeart", "static_heart", "restHeart", "rest_heart");
            if (!rest.isEmpty()) {
                JSONObject row = new JSONObject(true);
                row.put("heart", Integer.valueOf(rest.replaceAll("\\D", "").isEmpty() ? "0" : rest.replaceAll("\\D", "")));
                st.upsert("bandrest", row, "uid", uid, "ymd", ymd);
            }
            out.put("msg", "ok");
            out.put("ret", 0);
            return out;
        }
        out.put("msg", "no such sdk api: " + r.key);
        out.put("ret", 404);
        out.put("code", AppApi.NOT_FOUND);
        return out;
    }

    private static JSONObject ok(JSONObject out, JSONArray all) {
        out.put("msg", "ok");
        out.put("all_data", all);
        out.put("ret", 0);
        return out;
    }

    /** Adds one type's uploaded items to the user's day, replacing items with the same time. */
    private static void store(Store st, String uid, String ymd, String devid, String type, String json) {
        if (!json.startsWith("[")) {
            return;
        }
        JSONObject day = st.first("bandday", "uid", uid, "ymd", ymd, "type", type);
        if (day == null) {
            day = new JSONObject(true);
            day.put("uid", uid);
            day.put("devid", devid);
            day.put("ymd", ymd);
            day.put("type", type);
            day.put("data", new JSONArray());
            st.insert("bandday", day);
        }
        JSONArray items = day.getJSONArray("data");
        for (Object o : JSON.parseArray(json)) {
            JSONObject item = (JSONObject) o;
            Object at = item.containsKey("off_ts") ? item.get("off_ts") : item.get("start_ts");
            for (int i = items.size() - 1; i >= 0; i--) {
                JSONObject old = items.getJSONObject(i);
                if (String.valueOf(at).equals(String.valueOf(old.containsKey("off_ts") ? old.get("off_ts") : old.get("start_ts")))) {
                    items.remove(i);
                }
            }
            items.add(item);
        }
    }

    /** A copy with string fields first (see the class comment); "id" and "uid" left out. */
    private static JSONObject ordered(JSONObject in) {
        JSONObject out = new JSONObject(true);
        List<String> rest = new ArrayList<String>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if ("id".equals(e.getKey()) || "uid".equals(e.getKey())) {
                continue;
            }
            if (e.getValue() instanceof String) {
                out.put(e.getKey(), e.getValue());
            } else {
                rest.add(e.getKey());
            }
        }
        for (String k : rest) {
            Object v = in.get(k);
            out.put(k, v instanceof JSONObject ? ordered((JSONObject) v) : v);
        }
        return out;
    }

    /** A day as the SDK sends it (yyyy-MM-dd, yyyyMMdd, or epoch seconds/millis) as yyyy-MM-dd. */
    static String ymd(String v) {
        String t = v.trim();
        if (t.matches("\\d{8}")) {
            return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6);
        }
        if (t.matches("\\d{9,}")) {
            long n = Long.parseLong(t);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(n < 100000000000L ? n * 1000 : n));
        }
        return t.length() >= 10 ? t.substring(0, 10) : AppApi.today();
    }
}

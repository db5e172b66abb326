/*
 * Stand-in for the app's backend server: the rehab programme answers (the legacy ios/*.json paths),
 * the training tasks and the user videos. The prescription, sport content, medals, levels and tasks
 * come from seed.json; what the user did (sport sessions, appraisals, started and finished tasks,
 * videos) is kept in the store and counted back.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SportApi {

    private SportApi() {
    }

    static JSONObject answer(String name, Store st, Req r, String uid, JSONObject me, JSONObject d) {
        switch (name) {
            case "commitSport": {
                JSONObject row = AppApi.rowOf(st, r);
                String time = clock(r.field("starttime"));
                row.put("recordtime", time);
                row.put("date", AppApi.day(time));
                JSONObject sport = sport(st, r.field("sporttype"));
                row.put("sportname", sport == null ? "" : sport.get("sportname"));
                row.put("sappraise", 0);
                st.insert("sport", row);
                row.put("sportsubcode", "S" + row.get("id"));
                d.put("sportsubcode", row.get("sportsubcode"));
                return AppApi.ok("保存成功", d);
            }
            case "appraiseSport": {
                JSONObject row = st.first("sport", "sportsubcode", r.field("sportsubcode"), "usercode", uid);
                if (row == null) {
                    return AppApi.fail(1, "运动记录不存在");
                }
                row.put("anhelation", r.field("anhelation"));
                row.put("exhaustion", r.field("exhaustion"));
                row.put("patientspo2", r.field("patientspo2"));
                row.put("sappraise", 1);
                d.put("sportsubcode", row.get("sportsubcode"));
                return AppApi.ok("评价成功", d);
            }
            case "sportComplete":
            case "sportReport": {
                JSONObject row = st.first("sport", "sportsubcode", r.field("sportsubcode"), "usercode", uid);
                if (row == null) {
                    return AppApi.fail(1, "运动记录不存在");
                }
                JSONObject sport = sport(st, row.getString("sporttype"));
                JSONObject details = sport == null ? new JSONObject() : sport.getJSONObject("details");
                d.putAll(row);
                d.put("anhelationstandard", details.get("anhelationstandard"));
                d.put("exhaustionstandard", details.get("exhaustionstandard"));
                if ("sportReport".equals(name)) {
                    d.put("realDuration", row.get("duration"));
                    d.put("bxlf", details.get("bxlf"));
                    return AppApi.ok(st.shape("sportreport", d));
                }
                int count = st.find("sport", "usercode", uid, "sporttype", row.getString("sporttype")).size();
                d.put("completecount", count);
                d.put("cuptype", Math.min(3, count / 10 + 1));
                d.put("cupimage", details.get("cupimage"));
                d.put("spo2", sport == null ? "" : sport.get("spo2"));
                return AppApi.ok(st.shape("sportcomplete", d));
            }
            case "sportDays": {
                Map<String, List<JSONObject>> byDay = new LinkedHashMap<String, List<JSONObject>>();
                String from = AppApi.day(r.field("srartdate"));
                int span = r.intField("recordlength", 0);
                for (JSONObject row : AppApi.newestFirst(st.find("sport", "usercode", uid))) {
                    String day = row.getString("date");
                    if (!from.isEmpty() && (day.compareTo(from) < 0 || (span > 0 && day.compareTo(AppApi.plusDays(from, span)) >= 0))) {
                        continue;
                    }
                    if (!byDay.containsKey(day)) {
                        byDay.put(day, new ArrayList<JSONObject>());
                    }
                    byDay.get(day).add(row);
                }
                List<JSONObject> days = new ArrayList<JSONObject>();
                for (Map.Entry<String, List<JSONObject>> e : byDay.entrySet()) {
                    JSONObject item = new JSONObject(true);
                    item.put("recorddate", e.getKey());
                    JSONArray records = new JSONArray();
                    for (JSONObject row : e.getValue()) {
                        JSONObject rec = new JSONObject(true);
                        rec.putAll(row);
                        rec.put("recordlength", row.get("duration"));
                        records.add(rec);
                    }
                    item.put("sportrecord", records);
                    days.add(item);
                }
                if (from.isEmpty()) {
                    int start = Math.max(0, r.intField("start", 0));
                    int len = r.intField("length", 0);
                    days = days.subList(Math.min(start, days.size()), len > 0 ? Math.min(start + len, days.size()) : days.size());
                }
                d.put("record", st.shapeAll("sportday", days));
                return AppApi.ok(d);
            }
            case "serverTime":
                d.put("starttime", System.currentTimeMillis());
                return AppApi.ok(d);
            case "assessment":
                return AppApi.ok(st.shape("assessment", st.seed.getJSONObject("assessment")));
            case "sportContent":
                return AppApi.ok(st.shape("sportcontent", st.seed.getJSONObject("sportContent")));
            case "sportDetails": {
                JSONObject sport = sport(st, r.field("sporttype"));
                if (sport == null) {
                    return AppApi.fail(1, "运动不存在");
                }
                d.putAll(sport);
                d.putAll(sport.getJSONObject("details"));
                d.put("bptipbptip", d.get("bptip"));
                List<JSONObject> mine = st.find("sport", "usercode", uid, "sporttype", r.field("sporttype"));
                d.put("complatetimes", mine.size());
                int others = 0;
                Set<String> othersToday = new LinkedHashSet<String>();
                for (JSONObject row : st.find("sport", "sporttype", r.field("sporttype"))) {
                    if (!uid.equals(row.getString("usercode"))) {
                        others++;
                        JSONObject u = st.user(row.getString("usercode"));
                        if (u != null && AppApi.today().equals(row.getString("date"))) {
                            othersToday.add(u.getString("phone"));
                        }
                    }
                }
                d.put("othercomplate", others);
                d.put("otherusers", String.join(",", othersToday));
                // minutes of today's session still to do (the exercise screen counts them down)
                int doneToday = 0;
                for (JSONObject row : mine) {
                    if (AppApi.today().equals(row.getString("date"))) {
                        doneToday += num(row.get("duration"));
                    }
                }
                d.put("surplustime", Math.max(0, num(d.get("duration")) - doneToday));
                return AppApi.ok(st.shape("sportdetails", d));
            }
            case "syncScheme": {
                if (me == null) {
                    return AppApi.fail(1, "用户不存在");
                }
                JSONObject pre = st.seed.getJSONObject("prescription");
                if ("1".equals(r.field("issync"))) {
                    me.put("preid", pre.get("preid"));
                    me.put("preassigned", AppApi.today());
                }
                JSONObject info = new JSONObject(true);
                info.putAll(me);
                info.put("patientname", me.get("realName"));
                if (Store.str(info.get("identitynumber")).isEmpty()) {
                    // the hospital's record of the patient the doctor's scheme was made for
                    info.put("identitynumber", pre.get("identitynumber"));
                }
                d.put("notice", pre.get("notice"));
                d.put("info", info);
                d.put("prescription", st.shape("scheme", pre));
                return AppApi.ok(st.shape("syncscheme", d));
            }
            case "schemes": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                if (me != null && me.get("preid") != null) {
                    JSONObject s = new JSONObject(true);
                    s.putAll(st.seed.getJSONObject("prescription"));
                    s.put("ishistory", expired(st, me) ? 1 : 0);
                    list.add(s);
                }
                JSONObject data = AppApi.page(st, r, list, "scheme");
                data.put("needupdate", "0");
                return AppApi.ok(data);
            }
            case "rehabHome":
                return AppApi.ok(st.shape("rehabhome", home(st, uid, me)));
            case "medals": {
                List<JSONObject> rows = st.find("sport", "usercode", uid);
                List<String> days = sportDays(rows);
                JSONObject medals = st.seed.getJSONObject("medals");
                d.put("medaldays", reached(medals.getJSONArray("medaldays"), days));
                List<String> times = new ArrayList<String>();
                for (JSONObject row : rows) {
                    times.add(row.getString("date"));
                }
                d.put("medaltimes", reached(medals.getJSONArray("medaltimes"), times));
                return AppApi.ok(st.shape("medals", d));
            }
            case "grade": {
                JSONObject levels = st.seed.getJSONObject("levels");
                List<JSONObject> rows = st.find("sport", "usercode", uid);
                JSONArray list = new JSONArray();
                for (Object o : levels.getJSONArray("kfrecordlist")) {
                    JSONObject level = new JSONObject(true);
                    level.putAll((JSONObject) o);
                    int need = level.getIntValue("reachlevelcondition");
                    level.put("reachleveltime", rows.size() >= need && need > 0 ? rows.get(need - 1).getString("date") : "");
                    int people = 0;
                    for (JSONObject u : st.table("user")) {
                        if (level(st, u.getString("userId")) == level.getIntValue("kflevel")) {
                            people++;
                        }
                    }
                    level.put("beinlevelpeople", people);
                    list.add(level);
                }
                d.put("currentkfurl", levels.get("currentkfurl"));
                d.put("patientlevel", level(st, uid));
                d.put("kfrecordlist", list);
                return AppApi.ok(st.shape("grade", d));
            }
            // tasks
            case "tasks": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : st.seed.getJSONArray("tasks")) {
                    JSONObject t = new JSONObject(true);
                    t.putAll((JSONObject) o);
                    JSONObject mine = st.first("usertask", "usercode", uid, "taskid", t.getString("taskid"));
                    t.put("iscoustom", mine == null ? 0 : 1);
                    t.put("startdate", mine == null ? "" : mine.get("startdate"));
                    list.add(t);
                }
                d.put("list", st.shapeAll("task", list));
                return AppApi.ok(d);
            }
            case "startTask": {
                if (AppApi.seedItem(st, "tasks", "taskid", r.field("taskid")) == null) {
                    return AppApi.fail(1, "任务不存在");
                }
                JSONObject row = new JSONObject(true);
                row.put("startdate", AppApi.today());
                st.upsert("usertask", row, "usercode", uid, "taskid", r.field("taskid"));
                return AppApi.ok("已开始", d);
            }
            case "taskDetails": {
                JSONObject task = AppApi.seedItem(st, "tasks", "taskid", r.field("taskid"));
                if (task == null) {
                    return AppApi.fail(1, "任务不存在");
                }
                JSONObject mine = st.first("usertask", "usercode", uid, "taskid", r.field("taskid"));
                String start = !r.field("startdate").isEmpty() ? r.field("startdate") : mine != null ? mine.getString("startdate") : AppApi.today();
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : task.getJSONArray("details")) {
                    JSONObject detail = new JSONObject(true);
                    detail.putAll((JSONObject) o);
                    detail.put("isover", st.first("taskdone", "usercode", uid, "taskdetailid", detail.getString("taskdetailid")) == null ? 0 : 1);
                    detail.put("endtime", AppApi.plusDays(start, detail.getIntValue("day") - 1));
                    list.add(detail);
                }
                d.put("list", st.shapeAll("taskdetail", list));
                return AppApi.ok(d);
            }
            case "taskTests": {
                List<JSONObject> tests = new ArrayList<JSONObject>();
                for (Object t : st.seed.getJSONArray("tasks")) {
                    for (Object o : ((JSONObject) t).getJSONArray("details")) {
                        JSONObject detail = (JSONObject) o;
                        if (detail.getString("taskdetailid").equals(r.field("taskdetailid"))) {
                            for (Object q : detail.getJSONArray("tests")) {
                                JSONObject test = new JSONObject(true);
                                test.putAll((JSONObject) q);
                                test.put("taskdetailid", detail.get("taskdetailid"));
                                tests.add(test);
                            }
                        }
                    }
                }
                d.put("list", st.shapeAll("tasktest", tests));
                JSONObject answer = AppApi.ok(d);
                answer.put("count", tests.size());
                return answer;
            }
            case "uploadVideo": {
                JSONObject row = AppApi.rowOf(st, r);
                for (Req.Part p : r.parts) {
                    String stored = CareApi.storeUpload(st, "video", p);
                    row.put("imageform".equals(p.field) ? "videoimg" : "videourl", stored);
                }
                if (Store.str(row.get("videourl")).isEmpty()) {
                    return AppApi.fail(1, "没有收到视频文件");
                }
                st.insert("video", row);
                row.put("videoid", row.get("id"));
                d.put("video", row.get("videourl"));
                return AppApi.ok("上传成功", d);
            }
            default:
                return CareApi.answer(name, st, r, uid, me, d);
        }
    }

    static JSONObject sport(Store st, String sporttype) {
        for (Object o : st.seed.getJSONObject("prescription").getJSONArray("sportlist")) {
            if (((JSONObject) o).getString("sporttype").equals(sporttype)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The rehab home: the user's assigned prescription with what was done today and this week. */
    private static JSONObject home(Store st, String uid, JSONObject me) {
        JSONObject d = new JSONObject(true);
        JSONObject pre = st.seed.getJSONObject("prescription");
        List<JSONObject> rows = st.find("sport", "usercode", uid);
        boolean assigned = me != null && me.get("preid") != null;
        d.put("ishavepr", assigned ? 1 : 0);
        d.put("systemtime", System.currentTimeMillis());
        int level = level(st, uid);
        JSONObject achievement = new JSONObject(true);
        achievement.put("complate", rows.size());
        achievement.put("times", rows.size());
        achievement.put("days", sportDays(rows).size());
        achievement.put("kflevel", level);
        achievement.put("cuptype", level);
        achievement.put("cupiamge", sport(st, "1") == null ? "" : sport(st, "1").getJSONObject("details").get("cupimage"));
        d.put("achievement", achievement);
        d.put("banner", st.seed.getJSONObject("rehabBanner"));
        int days = assigned ? daysBetween(me.getString("preassigned"), AppApi.today()) : 0;
        if (assigned && expired(st, me)) {
            // the course (duration in weeks) is over: no plan now, and the expired one is named
            d.put("ishavepr", 0);
            d.put("hasexpireid", pre.get("preid"));
            return d;
        }
        if (!assigned) {
            return d;
        }
        String weekStart = AppApi.plusDays(AppApi.today(), -6);
        JSONObject p = new JSONObject(true);
        p.putAll(pre);
        p.put("day", days + 1);
        p.put("weekcircle", "第" + (days / 7 + 1) + "周");
        JSONArray sports = new JSONArray();
        int week = 0;
        for (Object o : pre.getJSONArray("sportlist")) {
            JSONObject s = new JSONObject(true);
            s.putAll((JSONObject) o);
            String type = s.getString("sporttype");
            List<JSONObject> done = st.find("sport", "usercode", uid, "sporttype", type);
            JSONArray today = new JSONArray();
            int thisWeek = 0;
            for (JSONObject row : done) {
                if (row.getString("date").compareTo(weekStart) >= 0) {
                    week++;
                    thisWeek++;
                }
                if (AppApi.today().equals(row.getString("date"))) {
                    JSONObject rec = new JSONObject(true);
                    rec.put("recordid", row.get("sportsubcode"));
                    rec.put("recordlength", row.get("duration"));
                    rec.put("recordstatus", row.get("sappraise"));
                    rec.put("recordtime", row.get("recordtime"));
                    today.add(rec);
                }
            }
            s.put("sportid", type);
            s.put("type", type);
            // plan state of this sport: 1 carried out, 3 paused today (ztzxfa)
            boolean paused = st.first("sportpause", "usercode", uid, "sporttype", type, "date", AppApi.today()) != null;
            s.put("implement", paused ? "3" : "1");
            // percent of the course's sessions done; 100 and more is the course fulfilled
            s.put("progress", done.size() * 100.0 / Math.max(1.0, num(pre.get("total"))));
            s.put("sportrecord", today);
            s.put("todayComplete", today.isEmpty() ? 0 : 1);
            s.put("state", thisWeek + "/" + num(pre.get("weekcircle")));
            sports.add(s);
        }
        p.put("sports", sports);
        double planned = num(pre.get("weekcircle")) * Math.max(1, sports.size());
        p.put("weekprogress", Math.min(100.0, Math.round(week * 1000 / planned) / 10.0));
        d.put("prescription", p);
        return d;
    }

    /** The synced scheme's course (duration in weeks) is over. */
    private static boolean expired(Store st, JSONObject me) {
        int days = daysBetween(me.getString("preassigned"), AppApi.today());
        return days >= num(st.seed.getJSONObject("prescription").get("duration")) * 7;
    }

    private static int level(Store st, String uid) {
        int n = st.find("sport", "usercode", uid).size();
        int level = 0;
        for (Object o : st.seed.getJSONObject("levels").getJSONArray("kfrecordlist")) {
            JSONObject l = (JSONObject) o;
            if (n >= l.getIntValue("reachlevelcondition")) {
                level = Math.max(level, l.getIntValue("kflevel"));
            }
        }
        return level;
    }

    /** Each medal with isreach/reachtime from the dated events (distinct days or single sessions). */
    private static JSONArray reached(JSONArray medals, List<String> events) {
        JSONArray out = new JSONArray();
        for (Object o : medals) {
            JSONObject m = new JSONObject(true);
            m.putAll((JSONObject) o);
            int need = num(m.get("reachcondition"));
            m.put("isreach", events.size() >= need);
            m.put("reachtime", events.size() >= need && need > 0 ? events.get(need - 1) : "");
            out.add(m);
        }
        return out;
    }

    private static List<String> sportDays(List<JSONObject> rows) {
        Set<String> days = new LinkedHashSet<String>();
        for (JSONObject row : rows) {
            days.add(row.getString("date"));
        }
        return new ArrayList<String>(days);
    }

    /** A start time as sent (epoch millis or seconds, or a date text) as "yyyy-MM-dd HH:mm:ss". */
    private static String clock(String value) {
        try {
            long t = Long.parseLong(value);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t < 100000000000L ? t * 1000 : t));
        } catch (NumberFormatException e) {
            return value.length() >= 10 ? value : AppApi.now();
        }
    }

    private static int daysBetween(String from, String to) {
        int n = 0;
        while (from != null && !from.isEmpty() && from.compareTo(to) < 0 && n < 10000) {
            from = AppApi.plusDays(from, 1);
            n++;
        }
        return n;
    }

    private static int num(Object v) {
        try {
            return (int) Double.parseDouble(Store.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

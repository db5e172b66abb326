/*
 * Stand-in for the app's backend server: the client API (every "clientapi/..." path the app calls).
 * A route table of generic store operations (save, list, delete,
 * seed content) plus the few answers that combine several resources. Every answer is the envelope
 * the parsers read, {"code":0,"msg":"...","data":{...}}, its data sent through a shape of
 * shapes.json so each field the client reads is present and typed.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class AppApi {

    static final int NOT_FOUND = 404;

    private AppApi() {
    }

    // ---- envelope ------------------------------------------------------------------------------

    static JSONObject ok(Object data) {
        return envelope(0, "ok", data);
    }

    static JSONObject ok(String msg, Object data) {
        return envelope(0, msg, data);
    }

    static JSONObject fail(int code, String msg) {
        return envelope(code, msg, new JSONObject());
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("msg", msg);
        e.put("data", data == null ? new JSONObject() : data);
        return e;
    }

    static JSONObject answer(Store st, Req r) {
        Route route = ROUTES.get(r.key.startsWith("/") ? r.key.substring(1) : r.key);
        if (route == null) {
            return fail(NOT_FOUND, "no such api: clientapi/" + r.key);
        }
        return route.answer(st, r);
    }

    // ---- route table ---------------------------------------------------------------------------

    private interface Route {
        JSONObject answer(Store st, Req r);
    }

    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

    private static void on(String path, Route route) {
        ROUTES.put(path, route);
    }

    static {
        // A. account
        on("appversion/last.page", call("version"));
        on("versionupdate/version.page", call("version"));
        on("login.page", call("login"));
        on("register/save.page", call("register"));
        on("register/verifycode.page", call("codeForNewPhone"));
        on("restpass/verifycode.page", call("codeForUser"));
        on("register/vilaverifyCode.page", call("checkCode"));
        on("register/newpass.page", call("resetPassword"));
        on("restpass/resetpass.page", call("editPassword"));
        on("usersalt/getmysalt.page", call("salt"));
        // B. profile
        on("account/perfectuser.page", call("perfectUser"));
        on("account/updateNickName.page", call("nickname"));
        on("account/updateusertype.page", call("diseaseType"));
        on("account/v2/updateuser.page", call("updateUser"));
        on("account/v2/userinfo.page", call("userInfo"));
        on("dataErrorCommit/saveDataError.page", new Save("dataerror"));
        on("familydisease/list.page", new Seed("familydiseases", "familydisease", "Familydiseasecondition"));
        on("headPortrait/headPortraitList.page", call("heads"));
        on("mydoctor/diseaselist.page", new Seed("diseases", "disease", "list"));
        on("mywork.page", call("mywork"));
        on("yijian/save.json", new Save("feedback"));
        // C. content, favourites
        on("doctor/home/deluserfavorite.page", new Del("favorite", "informationid", "cmsid"));
        on("home/addmyfavorite.page", new Save("favorite").by("cmsid"));
        on("home/delfavorite.page", new Del("favorite", "favoriteid", "cmsid"));
        on("home/myfavorites.page", call("favorites"));
        on("information/list.page", call("articles"));
        on("information/readAmount.page", new Save("reads"));
        on("jftq/geturl.page", call("jftq"));
        on("record/gundong.page", new Seed("recordBanners", "banner", "list"));
        on("standard/getAllBanner.page", new Seed("standardBanners", "banner", "list"));
        on("storeAddress/getStoreUrl.page", call("store"));
        on("supportHospital/listInfo.page", new Seed("hospitals", "hospital", "list"));
        on("targeted/list.page", new Seed("specificVideos", "specificvideo", "list"));
        // D. messages
        on("home/delnotice.page", new Del("notice", "noticeid", "id"));
        on("home/mynotices.page", new Rows("notice", "notice"));
        on("home/mynoticesById.page", call("noticeText"));
        on("home/noreadcounts.page", call("unread"));
        on("home/readMessage.page", call("markRead"));
        // E. health records
        on("attack/info/del.page", new Del("attack", "infoid", "id"));
        on("attack/info/list.page", new Rows("attack", "attack").day("attacktime", "attacktime"));
        on("attack/info/save.page", call("saveAttack"));
        on("attack/medicine/inducement.page", new Seed("inducements", "inducement", "list"));
        on("healthrecord/log.page", call("healthLog"));
        on("healthrecordcopd/log.page", call("copdLog"));
        on("jiankang.page", call("weekReport"));
        on("jiankangcopd.page", call("healthDays"));
        on("jiankangcopd/evaluationStatistics.page", call("evaluations"));
        on("jilu/copddiarysave.page", call("saveCopdDiary"));
        on("jilu/copddiarytoday.page", call("copdDiary"));
        on("jilu/save.page", call("saveDiary"));
        on("jilu/today.page", call("diaryToday"));
        on("liufenbuxing/list.page", call("sixList"));
        on("liufenbuxing/save.page", new Save("six", "kilometer>meters"));
        on("lung/info.page", call("lung"));
        on("lung/info/save.page", new Save("lung"));
        on("rili.page", call("dayHasRecord"));
        on("riyunxing/save.page", new Save("dailysport").by("date"));
        on("riyunxing/list.page", call("dailySport"));
        on("riyunxing/day.page", call("dailySport"));
        on("selfcheck/info/getTestResult.page", call("testResults"));
        on("selfcheck/info/list.page", new Rows("selfcheck", "selfcheck").day("createdate", "createtime"));
        on("selfcheck/info/save.page", call("saveSelfcheck"));
        on("treatmentrecord/del.page", new Del("treatment", "treatmentrecordid", "id"));
        on("treatmentrecord/list.page", new Rows("treatment", "treatment"));
        on("treatmentrecord/save.page", call("saveTreatment"));
        on("vaccine/info/list.page", new Rows("vaccine", "vaccine"));
        on("vaccine/save.page", call("saveVaccine"));
        on("yongyao/save.page", new Save("yongyao"));
        // F. medication
        on("attack/medicine/all.page", call("drugCatalogue"));
        on("attack/medicine/list.page", new Rows("mymedicine", "mymedicine").eq("medicinetype", "medicinetype"));
        on("attack/medicine/new.page", new Save("drugdemand"));
        on("attack/medicine/save.page", call("saveMyMedicines"));
        on("rightdrug/save.page", new Save("rightdrug", "imgNames>images"));
        on("standard/advicedrugdetail.page", call("prescribedDetail"));
        on("standard/advicedruglist.page", new Rows("prescribed", "prescribed"));
        on("standard/advicedrugrecord.page", call("adviceRecords"));
        on("standard/deladvicedrug.page", new Del("prescribed", "prescribedcode", "prescribedcode"));
        on("standard/druglist.page", new Seed("drugs", "warehouse", "list"));
        on("standard/drugrecordlist.page", call("deviceDrugRecords"));
        on("standard/drugunitlist.page", new Seed("drugunits", "drugunit", "list"));
        on("standard/saveadvicedrug.page", call("savePrescribed"));
        on("standard/saveadvicedrugrecord.page", new Save("advicerecord"));
        // G. devices
        on("myDevice/list.page", call("myDevices"));
        on("standard/bind.page", new Save("binding").by("monitorcode", "devicecode"));
        on("standard/devicelist.page", call("devices"));
        on("standard/removebind.page", new Del("binding", "devicecode", "devicecode"));
        on("standard/syncInfo.page", call("syncDevice"));
        // H. rehab programme, tasks, videos
        on("ios/hzjzlbjl.json", call("medals"));
        on("ios/hzkfdjlsjl.json", call("grade"));
        on("ios/kfxl.json", call("rehabHome"));
        on("ios/lskffa.json", call("schemes"));
        on("ios/pgnr.json", call("assessment"));
        on("ios/sportreport.json", call("sportReport"));
        on("ios/tbkffa.json", call("syncScheme"));
        on("ios/tjyd.json", call("commitSport"));
        on("ios/xtsj.json", call("serverTime"));
        on("ios/ydjl.json", call("sportDays"));
        on("ios/ydlslb.json", call("sportDays"));
        on("ios/ydxq.json", call("sportDetails"));
        on("ios/ztzxfa.json", new Save("sportpause"));
        on("ios/pjyd.json", call("appraiseSport"));
        on("ios/ydnr.json", call("sportContent"));
        on("ios/ydpgnr.json", call("sportComplete"));
        on("task/completeTaskDetail.page", new Save("taskdone").by("taskdetailid"));
        on("task/customTask.page", call("startTask"));
        on("task/getAllTask.page", call("tasks"));
        on("task/getTaskDetail.page", call("taskDetails"));
        on("task/getTaskTest.page", call("taskTests"));
        on("video/delVideo.page", new Del("video", "videoid", "id"));
        on("video/getAllVideo.page", new Rows("video", "video"));
        on("video/uploadVideo.page", call("uploadVideo"));
        // I. doctors, consultation, payment
        on("charge/createCharge.page", call("createCharge"));
        on("charge/getPayResult.page", call("payResult"));
        on("doctor/list/byzhicheng.page", call("doctorsByTitle"));
        on("doctor/zhicheng.page", call("doctorTitles"));
        on("doctor/onlineask/searchonlineask.page", call("searchOnlineAsk"));
        on("doctor/onlineask/servicestatue.page", call("serviceState"));
        on("group/patient/addDoctor.page", call("addDoctor"));
        on("group/patient/delMyDoctor.page", new Del("mydoctor", "doctoruserid", "doctoruserid"));
        on("group/patient/doctorlist.page", call("findDoctors"));
        on("group/patient/mydoctoradvice.page", call("doctorAdvices"));
        on("group/patient/mydoctors.page", call("myDoctors"));
        on("group/patient/updateState.page", call("connectDoctor"));
        on("mydoctor/doctorevaluatecode.page", call("doctorEvaluations"));
        on("mydoctor/doctorinfo.page", call("doctorInfo"));
        on("mydoctor/payment.page", new Seed("payments", "payment", "payment"));
        on("mydoctor/sendgift.page", call("sendGift"));
        on("onlineask/appraiseonlineask.page", call("appraiseOnlineAsk"));
        on("onlineask/getappraiseconfig.page", new Seed("appraise", "appraise", "appraise"));
        on("onlineask/getonlineasklist.page", call("onlineAsks"));
        on("onlineask/onlineaskdrawback.page", call("refundOnlineAsk"));
        on("patient/freevisit/getsurplustimes.page", call("freeVisits"));
        on("mydoctor/doctorgift.page", call("doctorGifts"));
        on("mydoctor/allgift.page", new Seed("gifts", "gift", "list"));
        // J. circle and Q&A
        on("quanzi/info/del.page", call("deletePost"));
        on("quanzi/info/list.page", call("posts"));
        on("quanzi/info/save.page", new Save("post", "createdate>createtime", "imgNames>images"));
        on("quanzi/info/zan/add.page", new Save("zan").by("infoid"));
        on("quanzi/info/zan/del.page", new Del("zan", "infoid", "infoid"));
        on("quanzi/reply/del.page", new Del("reply", "replyid", "id"));
        on("quanzi/reply/save.page", new Save("reply", "createdate>createtime"));
        on("wendapatients/info/del.page", call("deleteQuestion"));
        on("wendapatients/info/list.page", call("questions"));
        on("wendapatients/info/save.page", new Save("question", "createdate>createtime", "imgNames>images", "doctorCodes>doctors"));
        on("wendapatients/reply/del.page", new Del("answer", "replyid", "id"));
        on("wendapatients/reply/list.page", call("answers"));
        on("wendapatients/reply/save.page", call("saveAnswer"));
        // K. uploads (multipart)
        on("account/upload.page", call("uploadPhoto"));
        on("onlineask/submitcontent.page", call("submitOnlineAsk"));
        on("quanzi/upload.page", call("uploadImages"));
        on("treatmentrecord/upload.page", call("uploadImages"));
        on("wendapatients/upload.page", call("uploadImages"));
        on("rightdrug/upload.page", call("uploadImages"));
    }

    // ---- generic operations --------------------------------------------------------------------

    /** Fields a request carries for transport only; not stored. */
    private static final Set<String> NOISE = new HashSet<String>(java.util.Arrays.asList(
            "token", "timestamp", "timecode", "check_ts", "check_sum", "key"));

    /** Stores the request's fields as a row of the user (renames "param>field"; JSON text parsed). */
    private static final class Save implements Route {
        final String table;
        final String[] renames;
        String[] unique = {};

        Save(String table, String... renames) {
            this.table = table;
            this.renames = renames;
        }

        /** One row per user and these fields: saving again changes it. */
        Save by(String... fields) {
            unique = fields;
            return this;
        }

        @Override
        public JSONObject answer(Store st, Req r) {
            JSONObject row = rowOf(st, r, renames);
            boolean keyed = unique.length == 0;
            for (String f : unique) {
                keyed |= !Store.str(row.get(f)).isEmpty();
            }
            if (!keyed) {
                return fail(1, "缺少参数" + unique[0]);
            }
            if (unique.length == 0) {
                st.insert(table, row);
            } else {
                List<String> pairs = new ArrayList<String>();
                pairs.add("usercode");
                pairs.add(row.getString("usercode"));
                for (String f : unique) {
                    pairs.add(f);
                    pairs.add(Store.str(row.get(f)));
                }
                row = st.upsert(table, row, pairs.toArray(new String[0]));
            }
            JSONObject data = new JSONObject(true);
            data.put("id", row.get("id"));
            return ok("保存成功", data);
        }
    }

    /** The user's rows (or everybody's), filtered by the fields the request sends, newest first, paged. */
    private static final class Rows implements Route {
        final String table;
        final String shape;
        final List<String[]> filters = new ArrayList<String[]>();

        Rows(String table, String shape) {
            this.table = table;
            this.shape = shape;
        }

        Rows eq(String param, String field) {
            filters.add(new String[] {param, field, "eq"});
            return this;
        }

        Rows day(String param, String field) {
            filters.add(new String[] {param, field, "day"});
            return this;
        }

        @Override
        public JSONObject answer(Store st, Req r) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : own(st, r, table)) {
                boolean keep = true;
                for (String[] f : filters) {
                    String want = r.field(f[0]);
                    String have = Store.str(row.get(f[1]));
                    if (!want.isEmpty() && !("day".equals(f[2]) ? sameDay(have, want) : have.equals(want))) {
                        keep = false;
                    }
                }
                if (keep) {
                    rows.add(row);
                }
            }
            return ok(page(st, r, newestFirst(rows), shape));
        }
    }

    /** Deletes the user's rows whose field equals the request's param. */
    private static final class Del implements Route {
        final String table;
        final String param;
        final String field;

        Del(String table, String param, String field) {
            this.table = table;
            this.param = param;
            this.field = field;
        }

        @Override
        public JSONObject answer(Store st, Req r) {
            String v = r.field(param);
            if (v.isEmpty()) {
                return fail(1, "缺少参数" + param);
            }
            int n = st.delete(table, field, v, "usercode", r.uid(st));
            return n > 0 ? ok("删除成功", new JSONObject()) : fail(1, "记录不存在");
        }
    }

    /** Read-only content from seed.json: data{<listName>: items, count}. */
    private static final class Seed implements Route {
        final String key;
        final String shape;
        final String listName;

        Seed(String key, String shape, String listName) {
            this.key = key;
            this.shape = shape;
            this.listName = listName;
        }

        @Override
        public JSONObject answer(Store st, Req r) {
            JSONArray items = st.seed.getJSONArray(key);
            List<Object> list = new ArrayList<Object>(items);
            int start = Math.max(0, r.intField("start", 0));
            int len = r.intField("length", r.intField("limit", 0));
            List<Object> sub = list.subList(Math.min(start, list.size()), len > 0 ? Math.min(start + len, list.size()) : list.size());
            JSONObject data = new JSONObject(true);
            data.put("count", list.size());
            data.put(listName, st.shapeAll(shape, sub));
            return ok(data);
        }
    }

    private static Route call(final String name) {
        return new Route() {
            @Override
            public JSONObject answer(Store st, Req r) {
                return special(name, st, r);
            }
        };
    }

    static JSONObject rowOf(Store st, Req r, String... renames) {
        Map<String, String> rename = new HashMap<String, String>();
        for (String rn : renames) {
            String[] ab = rn.split(">");
            rename.put(ab[0], ab[1]);
        }
        JSONObject row = new JSONObject(true);
        for (Map.Entry<String, String> e : r.fields.entrySet()) {
            if (NOISE.contains(e.getKey())) {
                continue;
            }
            String v = e.getValue();
            String t = v == null ? "" : v.trim();
            Object value = v;
            if (t.startsWith("[") || t.startsWith("{")) {
                try {
                    value = com.alibaba.fastjson.JSON.parse(t);
                } catch (RuntimeException ex) {
                    value = v;
                }
            }
            String k = rename.containsKey(e.getKey()) ? rename.get(e.getKey()) : e.getKey();
            row.put(k, value);
        }
        row.put("usercode", r.uid(st));
        if (row.getString("createtime") == null || row.getString("createtime").isEmpty()) {
            row.put("createtime", r.field("createdate").isEmpty() ? now() : r.field("createdate"));
        }
        if (!row.containsKey("date")) {
            row.put("date", day(row.get("createtime")));
        }
        row.put("year", row.getString("createtime").length() >= 4 ? row.getString("createtime").substring(0, 4) : year());
        row.remove("id");
        return row;
    }

    /** The requesting user's rows (all rows when the request names no user). */
    static List<JSONObject> own(Store st, Req r, String table) {
        String uid = r.uid(st);
        return uid.isEmpty() ? st.table(table) : st.find(table, "usercode", uid);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.reverse(out);
        return out;
    }

    static JSONObject page(Store st, Req r, List<?> rows, String shape) {
        int start = Math.max(0, r.intField("start", 0));
        int len = r.intField("length", r.intField("limit", 0));
        List<?> sub = rows.subList(Math.min(start, rows.size()), len > 0 ? Math.min(start + len, rows.size()) : rows.size());
        JSONObject data = new JSONObject(true);
        data.put("count", rows.size());
        data.put("counts", rows.size());
        data.put("list", st.shapeAll(shape, sub));
        return data;
    }

    // ---- dates ---------------------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    static String year() {
        return today().substring(0, 4);
    }

    static String day(Object v) {
        String s = Store.str(v);
        return s.length() >= 10 ? s.substring(0, 10) : s;
    }

    /** A stored time is on the day (or in the month/year prefix) the request names. */
    static boolean sameDay(String have, String want) {
        String w = day(want);
        return !w.isEmpty() && have.startsWith(w);
    }

    static String plusDays(String day, int n) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(day(day)));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        c.add(Calendar.DAY_OF_MONTH, n);
        return f.format(c.getTime());
    }

    private static int num(Object v) {
        try {
            return (int) Double.parseDouble(Store.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- people --------------------------------------------------------------------------------

    static JSONObject seedItem(Store st, String list, String field, String value) {
        for (Object o : st.seed.getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            if (Store.str(item.get(field)).equals(value)) {
                return item;
            }
        }
        return null;
    }

    static JSONObject doctor(Store st, String id) {
        return seedItem(st, "doctors", "doctoruserid", id);
    }

    /** Name, photo and sex of a user or doctor, as the lists show them. */
    static String[] person(Store st, String id) {
        JSONObject u = st.user(id);
        if (u != null) {
            String name = u.getString("nickname");
            if (name == null || name.isEmpty()) {
                name = u.getString("phone");
            }
            return new String[] {name, Store.str(u.get("pimageurl")), Store.str(u.get("sex"))};
        }
        JSONObject d = doctor(st, id);
        if (d != null) {
            return new String[] {d.getString("doctorname"), d.getString("faceImageurl"), d.getString("sex")};
        }
        return new String[] {"", "", ""};
    }

    // ---- special answers -----------------------------------------------------------------------

    private static JSONObject special(String name, Store st, Req r) {
        String uid = r.uid(st);
        JSONObject me = st.user(uid);
        JSONObject d = new JSONObject(true);
        switch (name) {
            // A. account
            case "version":
                return ok(st.shape("version", st.version()));
            case "login": {
                JSONObject u = st.userByAccount(r.field("userName"));
                if (u == null) {
                    return fail(1, "用户不存在");
                }
                if (!u.getString("pwhash").equals(r.field("password"))) {
                    return fail(1, "密码错误");
                }
                u.put("logintime", now());
                d.put("userId", u.get("userId"));
                d.put("nickname", u.get("nickname"));
                d.put("hasfullinfo", !Store.str(u.get("realName")).isEmpty() && !Store.str(u.get("sex")).isEmpty()
                        && !Store.str(u.get("birthday")).isEmpty());
                d.put("age", age(u.getString("birthday")));
                d.put("height", u.get("height"));
                d.put("weight", u.get("weight"));
                d.put("sex", u.get("sex"));
                d.put("realname", u.get("realName"));
                d.put("diseasename", u.get("diseaseName"));
                d.put("userimage", u.get("pimageurl"));
                return ok("登录成功", st.shape("login", d));
            }
            case "register": {
                String phone = r.field("phone");
                if (phone.isEmpty()) {
                    return fail(1, "请输入手机号码");
                }
                if (st.userByAccount(phone) != null) {
                    return fail(1, "该手机号已注册");
                }
                JSONObject u = new JSONObject(true);
                u.put("userId", String.valueOf(10000000000L + st.nextId()));
                u.put("phone", phone);
                u.put("nickname", r.field("nickname"));
                u.put("userName", r.field("nickname"));
                u.put("invitationcode", r.field("invitationcode"));
                u.put("salt1", Long.toHexString(st.random.nextLong()));
                u.put("pwhash", Store.loginHash(r.field("password"), u.getString("salt1")));
                u.put("createtime", now());
                st.insert("user", u);
                for (Object o : st.seed.getJSONArray("notices")) {
                    JSONObject n = new JSONObject(true);
                    n.putAll((JSONObject) o);
                    n.put("usercode", u.getString("userId"));
                    n.put("sendtime", now());
                    n.put("isread", 0);
                    st.insert("notice", n).put("noticeid", n.get("id"));
                }
                d.put("userId", u.get("userId"));
                return ok("注册成功", d);
            }
            case "codeForNewPhone":
            case "codeForUser": {
                String phone = r.field("phone");
                if (phone.isEmpty()) {
                    return fail(1, "请输入手机号码");
                }
                boolean known = st.userByAccount(phone) != null;
                if ("codeForNewPhone".equals(name) && known) {
                    return fail(1, "该手机号已注册");
                }
                if ("codeForUser".equals(name) && !known) {
                    return fail(1, "该手机号未注册");
                }
                d.put("verifyCode", st.issueCode(phone));
                return ok("验证码已发送", d);
            }
            case "checkCode": {
                String code = st.codeOf(r.field("phone"));
                return code != null && code.equals(r.field("verifyCode")) ? ok("验证成功", d) : fail(1, "验证码错误");
            }
            case "resetPassword": {
                JSONObject u = st.userByAccount(r.field("phone"));
                if (u == null) {
                    return fail(1, "该手机号未注册");
                }
                String code = st.codeOf(r.field("phone"));
                if (code == null || !code.equals(r.field("verifyCode"))) {
                    return fail(1, "验证码错误");
                }
                st.dropCode(r.field("phone"));
                u.put("pwhash", r.field("password"));
                return ok("密码重置成功", d);
            }
            case "editPassword":
                if (me == null) {
                    return fail(1, "用户不存在");
                }
                if (!me.getString("pwhash").equals(r.field("oldpassword"))) {
                    return fail(1, "原密码错误");
                }
                me.put("pwhash", r.field("newpassword"));
                return ok("密码修改成功", d);
            case "salt": {
                JSONObject u = st.userByAccount(r.field("account"));
                if (u == null) {
                    return fail(1, "用户不存在");
                }
                d.put("salt1", u.get("salt1"));
                return ok(d);
            }
            // B. profile
            case "perfectUser":
            case "nickname":
            case "diseaseType":
            case "updateUser":
            case "userInfo":
                return profile(name, st, r, me);
            case "heads": {
                List<String> images = new ArrayList<String>();
                for (String phone : r.field("patientPhones").split(",")) {
                    JSONObject u = st.userByAccount(phone.trim());
                    images.add(u == null ? "" : Store.str(u.get("pimageurl")));
                }
                String joined = String.join(",", images);
                d.put("patientimages", joined);
                d.put("patientImages", joined);
                return ok(d);
            }
            case "mywork": {
                if (me == null) {
                    return fail(1, "用户不存在");
                }
                d.put("pImageUrl", me.get("pimageurl"));
                d.put("userName", me.get("nickname"));
                d.put("diseaseName", me.get("diseaseName"));
                d.put("messageCount", st.find("notice", "usercode", uid, "isread", "0").size());
                d.put("collectCount", st.find("favorite", "usercode", uid).size());
                d.put("publishCount", st.find("post", "usercode", uid).size());
                d.put("askCount", st.find("question", "usercode", uid).size());
                List<JSONObject> checks = st.find("selfcheck", "usercode", uid);
                d.put("resulttitle", checks.isEmpty() ? "" : checks.get(checks.size() - 1).get("resulttitle"));
                JSONArray details = new JSONArray();
                for (Object o : Store.asList(me.get("diseasedetails"), false)) {
                    JSONObject dd = new JSONObject((Map<String, Object>) o);
                    dd.put("diseasestring", dd.get("diseasename"));
                    details.add(dd);
                }
                d.put("diseasedetails", details);
                return ok(st.shape("mywork", d));
            }
            // C. content
            case "favorites": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject f : newestFirst(own(st, r, "favorite"))) {
                    JSONObject a = seedItem(st, "articles", "informationid", Store.str(f.get("cmsid")));
                    JSONObject item = new JSONObject(true);
                    item.put("cmsid", f.get("cmsid"));
                    item.put("msgid", f.get("id"));
                    item.put("informationid", f.get("cmsid"));
                    item.put("date", f.get("createtime"));
                    if (a != null) {
                        item.put("Title", a.get("informationTitle"));
                        item.put("subTitle", a.get("informationsubTitle"));
                        item.put("contentUrl", a.get("informationcontentUrl"));
                        item.put("ImageUrl", a.get("informationImageUrl"));
                        item.put("readAmount", readAmount(st, a));
                    }
                    list.add(item);
                }
                return ok(page(st, r, list, "favorite"));
            }
            case "articles": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : st.seed.getJSONArray("articles")) {
                    JSONObject a = (JSONObject) o;
                    if (!r.field("type").isEmpty() && !r.field("type").equals(Store.str(a.get("type")))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(a);
                    String id = Store.str(a.get("informationid"));
                    item.put("readAmount", readAmount(st, a));
                    item.put("collectAmount", st.find("favorite", "cmsid", id).size());
                    item.put("isCollection", !uid.isEmpty() && !st.find("favorite", "cmsid", id, "usercode", uid).isEmpty());
                    list.add(item);
                }
                return ok(page(st, r, list, "article"));
            }
            case "jftq":
                d.put("url", st.seed.getString("jftqUrl"));
                return ok(d);
            case "store":
                d.put("storeUrl", st.seed.getString("storeUrl"));
                return ok(d);
            // D. messages
            case "noticeText": {
                // a message is named by its content id (cmsid), which every receiver's notice row shares
                JSONObject n = st.first("notice", "cmsid", r.field("messageId"));
                if (n == null) {
                    return fail(1, "消息不存在");
                }
                d.put("title", n.get("Title"));
                d.put("content", n.get("content"));
                return ok(st.shape("noticetext", d));
            }
            case "unread": {
                int asks = 0;
                for (JSONObject q : st.find("question", "usercode", uid)) {
                    if (Boolean.TRUE.equals(q.get("isread"))) {
                        asks++;
                    }
                }
                d.put("wendacounts", asks);
                d.put("noticecounts", uid.isEmpty() ? 0 : st.find("notice", "usercode", uid, "isread", "0").size());
                return ok(d);
            }
            case "markRead": {
                JSONObject row = "1".equals(r.field("messageType")) ? st.first("notice", "cmsid", r.field("messageId"), "usercode", uid)
                        : st.first("question", "id", r.field("messageId"));
                if (row == null) {
                    return fail(1, "消息不存在");
                }
                row.put("isread", "1".equals(r.field("messageType")) ? (Object) 1 : (Object) Boolean.FALSE);
                return ok(d);
            }
            // E. health records
            case "saveAttack": {
                JSONObject row = rowOf(st, r, "attackdate>attacktime", "attackInfoSubString>sublist");
                row.put("usemedicine", Store.asList(row.get("sublist"), false).isEmpty() ? 0 : 1);
                st.insert("attack", row);
                d.put("id", row.get("id"));
                return ok("保存成功", d);
            }
            case "healthLog":
            case "copdLog": {
                TreeSet<String> days = new TreeSet<String>(Collections.<String>reverseOrder());
                for (String t : new String[] {"diary", "copddiary", "attack", "treatment", "lung", "yongyao"}) {
                    for (JSONObject row : st.find(t, "usercode", uid)) {
                        days.add(day(dayOf(t, row)));
                    }
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (String dayKey : days) {
                    list.add(dayLog(st, uid, dayKey));
                }
                return ok(page(st, r, list, "healthLog".equals(name) ? "healthlog" : "copdlog"));
            }
            case "weekReport": {
                String start = r.field("startDate").isEmpty() ? plusDays(today(), -6) : day(r.field("startDate"));
                JSONArray list = new JSONArray();
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (String k : new String[] {"cough", "other", "breathing", "nightWake", "limitation"}) {
                    counts.put(k, 0);
                }
                int aidDrug = 0;
                for (int i = 0; i < 7; i++) {
                    String dayKey = plusDays(start, i);
                    JSONObject diary = st.first("diary", "usercode", uid, "date", dayKey);
                    JSONObject item = new JSONObject(true);
                    item.put("date", dayKey);
                    item.put("morning", diary == null ? 0 : diary.get("morning"));
                    item.put("night", diary == null ? 0 : diary.get("night"));
                    list.add(item);
                    Map<String, Integer> s = symptoms(st, uid, dayKey);
                    counts.put("cough", counts.get("cough") + s.get("cough"));
                    counts.put("other", counts.get("other") + s.get("other"));
                    counts.put("breathing", counts.get("breathing") + Math.max(s.get("gasp"), s.get("breathedicfficult")));
                    counts.put("nightWake", counts.get("nightWake") + s.get("nightwake"));
                    counts.put("limitation", counts.get("limitation") + s.get("limitation"));
                    aidDrug += st.find("yongyao", "usercode", uid, "date", dayKey).size();
                }
                d.putAll(counts);
                d.put("aidDrug", aidDrug);
                d.put("list", list);
                return ok(st.shape("report", d));
            }
            case "healthDays": {
                String start = r.field("startDate").isEmpty() ? today() : day(r.field("startDate"));
                int n = "0".equals(r.field("healthrecordtype")) ? 7 : 30;
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray borg = new JSONArray();
                String pef = me == null ? "" : Store.str(me.get("pefstandard"));
                for (int i = 0; i < n; i++) {
                    // the n days ending at startDate, newest first (the clients show last～first)
                    String dayKey = plusDays(start, -i);
                    JSONObject item = new JSONObject(true);
                    item.put("date", dayKey);
                    JSONObject diary = st.first("diary", "usercode", uid, "date", dayKey);
                    JSONObject copd = st.first("copddiary", "usercode", uid, "date", dayKey);
                    if (copd != null) {
                        item.putAll(copd);
                        item.put("date", dayKey);
                        borg.add(Store.str(copd.get("borgtestresult")));
                    }
                    if (diary != null) {
                        item.put("morning", diary.get("morning"));
                        item.put("night", diary.get("night"));
                        if (num(pef) > 0) {
                            item.put("aberrancelevel", num(diary.get("morning")) * 100.0 / num(pef));
                        }
                        if (Store.str(item.get("symptomrecord")).isEmpty()) {
                            item.put("symptomrecord", diary.get("symptomrecord"));
                        }
                    }
                    Map<String, Integer> s = symptoms(st, uid, dayKey);
                    item.putAll(s);
                    item.put("statewell", (diary != null || copd != null) && !s.containsValue(1) ? 1 : 0);
                    item.put("pefstandard", pef);
                    item.put("attacktime", countDay(st.find("attack", "usercode", uid), "attacktime", dayKey));
                    item.put("medicine", st.find("yongyao", "usercode", uid, "date", dayKey).size());
                    item.put("acutemedicine", countDay(st.find("attack", "usercode", uid), "attacktime", dayKey));
                    item.put("controlmedicine", countDay(st.find("advicerecord", "usercode", uid), "actualtime", dayKey));
                    for (JSONObject c : st.find("selfcheck", "usercode", uid, "checktype", "1")) {
                        if (sameDay(Store.str(c.get("createtime")), dayKey)) {
                            item.put("mMRCtestlevel", c.get("score"));
                        }
                    }
                    JSONObject sport = st.first("dailysport", "usercode", uid, "date", dayKey);
                    if (sport != null) {
                        item.put("sportsteps", sport.get("steps"));
                        item.put("sportdistance", sport.get("kilometer"));
                        item.put("sportheat", sport.get("dailiyActive"));
                    }
                    list.add(item);
                }
                d.put("nextdate", plusDays(start, n));
                d.put("list", st.shapeAll("healthday", list));
                d.put("borgVlaueArray", borg);
                return ok(d);
            }
            case "evaluations": {
                String y = r.field("year").isEmpty() ? year() : r.field("year");
                // every month of the year, January first: the client shows entry i in month i + 1
                Map<String, JSONObject> months = new LinkedHashMap<String, JSONObject>();
                for (int i = 1; i <= 12; i++) {
                    JSONObject m = new JSONObject(true);
                    m.put("month", y + (i < 10 ? "-0" : "-") + i);
                    months.put(m.getString("month"), m);
                }
                for (JSONObject c : st.find("selfcheck", "usercode", uid)) {
                    String time = Store.str(c.get("createtime"));
                    JSONObject test = periodicTest(st, Store.str(c.get("checktype")));
                    if (!time.startsWith(y) || test == null || test.getString("statkey") == null) {
                        continue;
                    }
                    String month = time.substring(0, 7);
                    JSONObject score = new JSONObject(true);
                    score.put("teststore", c.get("score"));
                    score.put("testtitle", test.get("testtitle"));
                    months.get(month).put(test.getString("statkey"), score);
                }
                d.put("list", st.shapeAll("evalmonth", months.values()));
                return ok(d);
            }
            case "saveCopdDiary": {
                JSONObject row = rowOf(st, r);
                String dayKey = r.field("date").isEmpty() ? today() : day(r.field("date"));
                row.put("date", dayKey);
                st.upsert("copddiary", row, "usercode", uid, "date", dayKey);
                return ok("保存成功", d);
            }
            case "copdDiary": {
                String dayKey = r.field("date").isEmpty() ? today() : day(r.field("date"));
                JSONObject row = st.first("copddiary", "usercode", uid, "date", dayKey);
                JSONObject item = new JSONObject(true);
                if (row != null) {
                    item.putAll(row);
                }
                item.put("attacktime", countDay(st.find("attack", "usercode", uid), "attacktime", dayKey));
                return ok(st.shape("copddiary", item));
            }
            case "saveDiary": {
                JSONObject row = rowOf(st, r);
                row.put("date", today());
                st.upsert("diary", row, "usercode", uid, "date", today());
                return ok("保存成功", d);
            }
            case "diaryToday": {
                JSONObject row = st.first("diary", "usercode", uid, "date", today());
                if (row != null) {
                    d.put("jilu", row);
                    d.put("symptomrecord", row.get("symptomrecord"));
                    d.put("mood", row.get("mood"));
                }
                d.put("attacktime", countDay(st.find("attack", "usercode", uid), "attacktime", today()));
                return ok(st.shape("jilutoday", d));
            }
            case "sixList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject row : own(st, r, "six")) {
                    String dd = Store.str(row.get("date"));
                    if ((r.field("startDate").isEmpty() || dd.compareTo(day(r.field("startDate"))) >= 0)
                            && (r.field("endDate").isEmpty() || dd.compareTo(day(r.field("endDate"))) <= 0)) {
                        list.add(row);
                    }
                }
                return ok(page(st, r, newestFirst(list), "six"));
            }
            case "lung": {
                List<JSONObject> rows = own(st, r, "lung");
                if (rows.isEmpty()) {
                    // no test yet: an empty data object (the client reads it as "no result")
                    return ok(new JSONObject());
                }
                JSONObject last = new JSONObject(true);
                last.putAll(rows.get(rows.size() - 1));
                last.put("testtime", last.get("createtime"));
                return ok(st.shape("lung", last));
            }
            case "dayHasRecord": {
                String dayKey = day(r.field("selectDate"));
                boolean any = st.first("diary", "usercode", uid, "date", dayKey) != null
                        || st.first("copddiary", "usercode", uid, "date", dayKey) != null
                        || countDay(st.find("attack", "usercode", uid), "attacktime", dayKey) > 0;
                return any ? ok("当日有记录", d) : fail(1, "当日无记录");
            }
            case "dailySport": {
                JSONArray steps = new JSONArray();
                int total = 0;
                for (JSONObject row : own(st, r, "dailysport")) {
                    String dd = Store.str(row.get("date"));
                    if (!r.field("date").isEmpty() && !dd.equals(day(r.field("date")))) {
                        continue;
                    }
                    JSONObject s = new JSONObject(true);
                    s.put("count", num(row.get("steps")));
                    s.put("date", dd);
                    steps.add(s);
                    total += num(row.get("steps"));
                }
                d.put("totalSteps", total);
                d.put("averageSteps", steps.isEmpty() ? 0 : total / steps.size());
                d.put("steps", steps);
                return ok(st.shape("dailysport", d));
            }
            case "testResults": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                String month = today().substring(0, 7);
                for (Object o : st.seed.getJSONArray("periodicTests")) {
                    JSONObject t = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.putAll(t);
                    // done this month: every questionnaire it is made of was saved this month
                    boolean done = true;
                    for (Object check : t.getJSONArray("checks")) {
                        boolean saved = false;
                        for (JSONObject c : st.find("selfcheck", "usercode", uid, "checktype", String.valueOf(check))) {
                            saved |= Store.str(c.get("createtime")).startsWith(month);
                        }
                        done &= saved;
                    }
                    item.put("testcomplete", done ? 1 : 0);
                    list.add(item);
                }
                d.put("list", st.shapeAll("testresult", list));
                return ok(d);
            }
            case "saveSelfcheck": {
                JSONObject row = rowOf(st, r);
                JSONObject test = seedItem(st, "tests", "checktype", r.field("checktype"));
                if (test != null && r.field("resulttitle").isEmpty()) {
                    for (Object o : test.getJSONArray("results")) {
                        JSONObject res = (JSONObject) o;
                        if (r.intField("score", 0) <= res.getIntValue("max")) {
                            row.put("resulttitle", res.get("resulttitle"));
                            row.put("resultdesc", res.get("resultdesc"));
                            break;
                        }
                    }
                }
                st.insert("selfcheck", row);
                d.put("id", row.get("id"));
                return ok("保存成功", d);
            }
            case "saveTreatment": {
                JSONObject row = rowOf(st, r, "treatmenttime>treatmentdate", "firstattacktime>firstattackdate");
                String id = r.field("id");
                if (!id.isEmpty() && !"0".equals(id)) {
                    JSONObject old = st.first("treatment", "id", id, "usercode", uid);
                    if (old == null) {
                        return fail(1, "记录不存在");
                    }
                    old.putAll(row);
                    row = old;
                } else {
                    st.insert("treatment", row);
                }
                row.put("treatmentrecordid", row.get("id"));
                row.put("date", day(row.get("treatmentdate")));
                d.put("id", row.get("id"));
                return ok("保存成功", d);
            }
            case "saveVaccine": {
                JSONObject row = rowOf(st, r, "vaccinatetime>vaccinate", "remindhourtime>remindhour");
                String hour = Store.str(row.get("remindhour"));
                if (hour.length() == 5) {
                    row.put("remindhour", hour + ":00");
                }
                st.upsert("vaccine", row, "usercode", uid, "vaccinetype", r.field("vaccinetype"));
                return ok("保存成功", d);
            }
            default:
                return specialMedicationAndDevices(name, st, r, uid, me, d);
        }
    }

    private static JSONObject specialMedicationAndDevices(String name, Store st, Req r, String uid, JSONObject me, JSONObject d) {
        switch (name) {
            // F. medication
            case "drugCatalogue": {
                Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
                for (Object o : st.seed.getJSONArray("drugs")) {
                    JSONObject drug = (JSONObject) o;
                    if (!r.field("medicinetype").isEmpty() && !r.field("medicinetype").equals(drug.getString("medicinetype"))) {
                        continue;
                    }
                    String subject = drug.getString("medicinesubject");
                    if (!subjects.containsKey(subject)) {
                        JSONObject s = new JSONObject(true);
                        s.put("medicinesubject", subject);
                        s.put("list", new JSONArray());
                        subjects.put(subject, s);
                    }
                    subjects.get(subject).getJSONArray("list").add(drug);
                }
                d.put("list", st.shapeAll("drugsubject", subjects.values()));
                return ok(d);
            }
            case "saveMyMedicines": {
                String type = r.field("medicinetype");
                st.delete("mymedicine", "usercode", uid, "medicinetype", type);
                for (String code : r.field("medicinecodes").split("!spec!|[,;]")) {
                    JSONObject drug = seedItem(st, "drugs", "medicinecode", code.trim());
                    if (drug == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("usercode", uid);
                    row.put("medicinetype", type);
                    row.put("medicinecode", drug.get("medicinecode"));
                    row.put("medicinename", drug.get("medicinename"));
                    st.insert("mymedicine", row);
                }
                return ok("保存成功", d);
            }
            case "prescribedDetail": {
                JSONObject row = st.first("prescribed", "prescribedcode", r.field("prescribedcode"), "usercode", uid);
                return row == null ? fail(1, "用药不存在") : ok(st.shape("prescribed", row));
            }
            case "savePrescribed": {
                JSONObject row = rowOf(st, r);
                String code = r.field("prescribedcode");
                if (code.isEmpty() || "0".equals(code)) {
                    code = "RX" + st.nextId();
                } else if (st.first("prescribed", "prescribedcode", code, "usercode", uid) == null) {
                    return fail(1, "用药不存在");
                }
                row.put("prescribedcode", code);
                JSONObject drug = seedItem(st, "drugs", "medicinecode", r.field("medicinecode"));
                if (drug != null) {
                    row.put("medicinename", drug.get("medicinename"));
                    row.put("monitor", drug.get("monitor"));
                }
                JSONObject unit = seedItem(st, "drugunits", "drugunitcode", r.field("drugunitcode"));
                row.put("drugunitname", unit == null ? "" : unit.get("drugunitname"));
                st.upsert("prescribed", row, "usercode", uid, "prescribedcode", code);
                d.put("prescribedcode", code);
                return ok("保存成功", d);
            }
            case "adviceRecords": {
                String dayKey = r.field("recorddate").isEmpty() ? today() : day(r.field("recorddate"));
                List<JSONObject> list = new ArrayList<JSONObject>();
                Set<Object> planned = new HashSet<Object>();
                String history = dayKey.compareTo(today()) < 0 ? "1" : "0";
                for (JSONObject p : st.find("prescribed", "usercode", uid)) {
                    if ("1".equals(Store.str(p.get("asneed")))) {
                        continue;
                    }
                    for (String time : Store.str(p.get("notitime")).split("[,;，]")) {
                        if (time.trim().isEmpty()) {
                            continue;
                        }
                        JSONObject item = new JSONObject(true);
                        item.putAll(p);
                        String adviceId = p.getString("prescribedcode") + "@" + time.trim();
                        item.put("drugadviceid", adviceId);
                        item.put("plancount", p.get("dosage"));
                        item.put("plantime", dayKey + " " + time.trim());
                        item.put("ishistory", history);
                        for (JSONObject rec : st.find("advicerecord", "usercode", uid, "drugadviceid", adviceId)) {
                            if (sameDay(Store.str(rec.get("actualtime")), dayKey) || dayKey.equals(rec.get("date"))) {
                                item.put("haveused", "1");
                                item.put("actualtime", rec.get("actualtime"));
                                item.put("actualdosage", rec.get("actualdosage"));
                                planned.add(rec.get("id"));
                            }
                        }
                        list.add(item);
                    }
                }
                for (JSONObject rec : st.find("advicerecord", "usercode", uid)) {
                    if (!planned.contains(rec.get("id")) && (sameDay(Store.str(rec.get("actualtime")), dayKey) || dayKey.equals(rec.get("date")))) {
                        JSONObject item = new JSONObject(true);
                        item.putAll(rec);
                        item.put("haveused", "1");
                        item.put("ishistory", history);
                        item.put("plantime", rec.get("actualtime"));
                        list.add(item);
                    }
                }
                JSONArray devices = new JSONArray();
                for (JSONObject s : st.find("syncinfo", "usercode", uid, "date", dayKey)) {
                    JSONObject item = new JSONObject(true);
                    item.put("devicemedicinename", s.get("medicinename"));
                    item.put("deviceactualtime", s.get("usetime"));
                    item.put("deviceactualdetail", "使用" + Store.str(s.get("usecount")) + "次");
                    devices.add(st.shape("devicerecord", item));
                }
                d.put("list", st.shapeAll("advicerecord", list));
                d.put("devicelist", devices);
                return ok(d);
            }
            case "deviceDrugRecords": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject s : newestFirst(st.find("syncinfo", "usercode", uid, "devicecode", r.field("devicecode")))) {
                    JSONObject item = new JSONObject(true);
                    item.put("time", s.get("usetime"));
                    item.put("details", Store.str(s.get("medicinename")) + " 使用" + Store.str(s.get("usecount")) + "次");
                    list.add(item);
                }
                return ok(page(st, r, list, "drugrecord"));
            }
            // G. devices
            case "myDevices": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject b : own(st, r, "binding")) {
                    JSONObject dev = seedItem(st, "devices", "monitorcode", Store.str(b.get("monitorcode")));
                    JSONObject item = new JSONObject(true);
                    item.put("deviceCode", b.get("devicecode"));
                    item.put("deviceName", dev == null ? b.get("bluetoothname") : dev.get("devicename"));
                    item.put("deviceType", dev == null ? 0 : dev.get("devicetype"));
                    list.add(item);
                }
                return ok(page(st, r, list, "mydevice"));
            }
            case "devices": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : st.seed.getJSONArray("devices")) {
                    JSONObject dev = (JSONObject) o;
                    if (!r.field("devicetype").isEmpty() && !r.field("devicetype").equals(dev.getString("devicetype"))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(dev);
                    JSONObject b = uid.isEmpty() ? null : st.first("binding", "usercode", uid, "monitorcode", dev.getString("monitorcode"));
                    if (b != null) {
                        item.put("bindtype", "2");
                        item.put("devicecode", b.get("devicecode"));
                        item.put("bluetoothname", b.get("bluetoothname"));
                    } else if (!uid.isEmpty() && st.first("bought", "usercode", uid, "monitorcode", dev.getString("monitorcode")) != null) {
                        item.put("bindtype", "1");
                    }
                    list.add(item);
                }
                d.put("list", st.shapeAll("device", list));
                return ok(d);
            }
            case "syncDevice": {
                JSONObject row = rowOf(st, r);
                row.put("date", r.field("usetime").length() >= 10 ? day(r.field("usetime")) : today());
                // the app's usecount is the connection's running total: the uses are the use times not recorded before
                Set<String> recorded = new HashSet<String>();
                for (JSONObject s : st.find("syncinfo", "usercode", uid, "devicecode", r.field("devicecode"))) {
                    Collections.addAll(recorded, Store.str(s.get("usetime")).split(","));
                }
                int uses = 0;
                for (String t : r.field("usetime").split(",")) {
                    uses += !t.isEmpty() && recorded.add(t) ? 1 : 0;
                }
                row.put("usecount", uses);
                st.insert("syncinfo", row);
                int used = 0;
                int month = 0;
                for (JSONObject s : st.find("syncinfo", "usercode", uid, "devicecode", r.field("devicecode"))) {
                    used += num(s.get("usecount"));
                    if (Store.str(s.get("date")).startsWith(today().substring(0, 7))) {
                        month += num(s.get("usecount"));
                    }
                }
                JSONObject b = st.first("binding", "usercode", uid, "devicecode", r.field("devicecode"));
                // the server's clock: the app sets the monitor's clock from it
                d.put("time", now());
                d.put("surpluscount", Math.max(0, (b == null ? 0 : num(b.get("drugcount"))) - used));
                d.put("monthusecount", month);
                return ok(st.shape("syncinfo", d));
            }
            default:
                return SportApi.answer(name, st, r, uid, me, d);
        }
    }

    // ---- helpers for the health answers --------------------------------------------------------

    private static Object readAmount(Store st, JSONObject article) {
        String id = Store.str(article.get("informationid"));
        return article.getIntValue("readAmount") + st.find("reads", "informationid", id).size();
    }

    private static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        try {
            int age = Integer.parseInt(year()) - Integer.parseInt(birthday.substring(0, 4));
            if (birthday.length() >= 10 && today().substring(5).compareTo(birthday.substring(5, 10)) < 0) {
                age--;
            }
            return Math.max(0, age);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object dayOf(String table, JSONObject row) {
        if ("attack".equals(table)) {
            return row.get("attacktime");
        }
        if ("treatment".equals(table)) {
            return row.get("treatmentdate");
        }
        if ("yongyao".equals(table)) {
            return row.get("time");
        }
        return row.get("date");
    }

    /** The periodic-assessment entry a questionnaire saved under this checktype counts for alone. */
    private static JSONObject periodicTest(Store st, String checktype) {
        for (Object o : st.seed.getJSONArray("periodicTests")) {
            JSONObject t = (JSONObject) o;
            JSONArray checks = t.getJSONArray("checks");
            if (checks.size() == 1 && checktype.equals(String.valueOf(checks.get(0)))) {
                return t;
            }
        }
        return null;
    }

    private static int countDay(List<JSONObject> rows, String field, String dayKey) {
        int n = 0;
        for (JSONObject row : rows) {
            if (sameDay(Store.str(row.get(field)), dayKey)) {
                n++;
            }
        }
        return n;
    }

    /** 1 for each symptom the day's diaries name (words from seed "symptomWords"). */
    private static Map<String, Integer> symptoms(Store st, String uid, String dayKey) {
        StringBuilder text = new StringBuilder();
        for (String t : new String[] {"diary", "copddiary"}) {
            JSONObject row = st.first(t, "usercode", uid, "date", dayKey);
            if (row != null) {
                text.append(Store.str(row.get("symptomrecord"))).append(';');
            }
        }
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        JSONObject words = st.seed.getJSONObject("symptomWords");
        for (String k : words.keySet()) {
            int hit = 0;
            for (Object w : words.getJSONArray(k)) {
                if (text.indexOf(String.valueOf(w)) >= 0) {
                    hit = 1;
                }
            }
            out.put(k, hit);
        }
        return out;
    }

    /** One day of the health file: diaries, lung test, visit, attacks and drugs of that day. */
    private static JSONObject dayLog(Store st, String uid, String dayKey) {
        JSONObject item = new JSONObject(true);
        item.put("time", dayKey);
        JSONObject diary = st.first("diary", "usercode", uid, "date", dayKey);
        JSONObject copd = st.first("copddiary", "usercode", uid, "date", dayKey);
        JSONObject asthma = new JSONObject(true);
        if (copd != null) {
            item.putAll(copd);
            item.put("time", dayKey);
            asthma.put("FEV1", copd.get("FEV1"));
            asthma.put("FVC", copd.get("FVC"));
            JSONObject exercise = new JSONObject(true);
            exercise.put("exerciseaim", copd.get("exerciseaim"));
            exercise.put("exercisemount", copd.get("exerciseamount"));
            item.put("exercise", exercise);
        }
        item.put("symptom", diary != null ? diary.get("symptomrecord") : copd != null ? copd.get("symptomrecord") : "");
        if (diary != null) {
            JSONObject pef = new JSONObject(true);
            pef.put("morning", diary.get("morning"));
            pef.put("night", diary.get("night"));
            item.put("PEF", pef);
            if (copd == null) {
                item.put("mood", diary.get("mood"));
            }
        }
        for (JSONObject lung : st.find("lung", "usercode", uid, "date", dayKey)) {
            asthma.putAll(lung);
        }
        item.put("asthmatest", asthma);
        for (JSONObject t : st.find("treatment", "usercode", uid)) {
            if (sameDay(Store.str(t.get("treatmentdate")), dayKey)) {
                item.put("treatment", t);
            }
        }
        JSONArray attacks = new JSONArray();
        for (JSONObject a : st.find("attack", "usercode", uid)) {
            if (sameDay(Store.str(a.get("attacktime")), dayKey)) {
                attacks.add(a);
            }
        }
        item.put("attackrecord", attacks);
        JSONArray drugs = new JSONArray();
        for (JSONObject y : st.find("yongyao", "usercode", uid)) {
            if (sameDay(Store.str(y.get("time")), dayKey)) {
                drugs.add(Store.str(y.get("drugName")));
            }
        }
        item.put("medicine", drugs);
        return item;
    }

    /** Profile answers: all change or show the requesting user's record. */
    private static JSONObject profile(String name, Store st, Req r, JSONObject me) {
        if (me == null) {
            return fail(1, "用户不存在");
        }
        if ("perfectUser".equals(name)) {
            me.put("realName", r.field("realname"));
            me.put("sex", r.field("sex"));
            me.put("birthday", r.field("birthday"));
            return ok("保存成功", new JSONObject());
        }
        if ("nickname".equals(name)) {
            me.put("nickname", r.field("nick"));
            me.put("userName", r.field("nick"));
            return ok("保存成功", new JSONObject());
        }
        if ("diseaseType".equals(name)) {
            me.put("diseaseName", r.field("diseasename"));
            return ok("保存成功", new JSONObject());
        }
        if ("updateUser".equals(name)) {
            JSONObject changes = rowOf(st, r);
            for (String k : new String[] {"userName", "birthday", "sex", "height", "weight", "diseaseName", "pimageurl", "area", "email",
                    "realName", "pefstandard", "pefchange", "fev1", "parentAsthma", "grandpaAsthma", "parentAllergy", "grandpaAllergy",
                    "diseasedetails", "familydiseasecondition"}) {
                if (r.has(k)) {
                    me.put(k, changes.get(k));
                }
            }
            if (r.has("userName")) {
                me.put("nickname", r.field("userName"));
            }
            // the client sends its diseases as {diseasecode, diseasestring} and reads them back as diseasename
            for (Object o : Store.asList(me.get("diseasedetails"), false)) {
                if (o instanceof JSONObject && !((JSONObject) o).containsKey("diseasename")) {
                    ((JSONObject) o).put("diseasename", ((JSONObject) o).get("diseasestring"));
                }
            }
        }
        JSONObject view = new JSONObject(true);
        view.putAll(me);
        view.put("userName", me.get("nickname"));
        view.put("systemtime", System.currentTimeMillis());
        return ok(st.shape("userinfo", view));
    }
}

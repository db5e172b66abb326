/*
 * Stand-in for the app's backend server: doctors, online consultation, gifts and payments, the
 * community circle and Q&A, and the multipart uploads. Doctors, gifts, payment ways and the
 * appraisal options come from seed.json; consultations, charges, posts, questions, replies and
 * uploaded files are kept in the store. Charges start unpaid: only Store.setPaid (a test, standing
 * in for the payment provider's callback) marks one paid.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.local.LocalNim;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CareApi {

    /** An open consultation lasts this long after it is created. */
    private static final long ASK_SECONDS = 48 * 3600;

    private CareApi() {
    }

    static JSONObject answer(String name, Store st, Req r, String uid, JSONObject me, JSONObject d) {
        switch (name) {
            // payments
            case "createCharge": {
                JSONObject charge = charge(st, uid, r.field("payment"), r.field("chargePrice"));
                charge.put("classid", r.field("classid"));
                charge.put("servicecode", r.field("servicecode"));
                JSONObject ask = st.first("onlineask", "id", r.field("classid"), "usercode", uid);
                if (ask != null) {
                    ask.put("chargeid", charge.get("id"));
                }
                d.put("charge", view(charge));
                return AppApi.ok(d);
            }
            case "payResult": {
                JSONObject charge = st.first("charge", "id", r.field("chargeId"));
                if (charge == null) {
                    return AppApi.fail(1, "订单不存在");
                }
                if (!Boolean.TRUE.equals(charge.get("paid"))) {
                    // not confirmed by the payment provider (yet): the app asks again
                    return AppApi.fail(1, "支付结果未确认");
                }
                d.put("paid", charge.get("paid"));
                d.put("forumid", charge.get("classid"));
                return AppApi.ok(st.shape("payresult", d));
            }
            case "sendGift": {
                JSONObject gift = AppApi.seedItem(st, "gifts", "giftid", r.field("giftid"));
                if (gift == null || AppApi.doctor(st, r.field("doctorid")) == null) {
                    return AppApi.fail(1, "礼物或医生不存在");
                }
                JSONObject charge = charge(st, uid, r.field("payment"), gift.getString("giftvalue"));
                JSONObject row = AppApi.rowOf(st, r);
                row.put("chargeid", charge.get("id"));
                row.put("paid", false);
                st.insert("gift", row);
                d.put("charge", view(charge));
                return AppApi.ok(d);
            }
            // doctors
            case "doctorsByTitle": {
                JSONArray list = new JSONArray();
                for (Object o : st.seed.getJSONArray("doctors")) {
                    JSONObject doc = (JSONObject) o;
                    if (!r.field("zhicheng").isEmpty() && !r.field("zhicheng").equals(doc.getString("position"))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(doc);
                    item.put("id", doc.get("doctoruserid"));
                    item.put("title", doc.get("position"));
                    item.put("usercode", doc.get("doctoruserid"));
                    item.put("name", doc.get("doctorname"));
                    item.put("pimageurl", doc.get("faceImageurl"));
                    list.add(st.shape("doctor2", item));
                }
                d.put("doctorlist", list);
                return AppApi.ok(d);
            }
            case "doctorTitles": {
                JSONArray list = new JSONArray();
                for (Object p : st.seed.getJSONArray("positions")) {
                    JSONObject item = new JSONObject(true);
                    item.put("positional", p);
                    item.put("doctors", countDoctors(st, String.valueOf(p)));
                    list.add(st.shape("doctorposition", item));
                }
                d.put("list", list);
                d.put("positionals", st.seed.getJSONArray("positions"));
                return AppApi.ok(d);
            }
            case "findDoctors": {
                String key = r.field("searchkey");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : st.seed.getJSONArray("doctors")) {
                    JSONObject doc = (JSONObject) o;
                    String hay = "1".equals(r.field("searchtype")) ? doc.getString("mobile") + doc.getString("doctoruserid")
                            : doc.getString("doctorname") + doc.getString("unit") + doc.getString("department");
                    if (!key.isEmpty() && !hay.contains(key)) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(doc);
                    JSONObject mine = st.first("mydoctor", "usercode", uid, "doctoruserid", doc.getString("doctoruserid"));
                    item.put("connectstate", mine == null || uid.isEmpty() ? 0 : mine.get("connectstate"));
                    list.add(item);
                }
                return AppApi.ok(AppApi.page(st, r, list, "founddoctor"));
            }
            case "addDoctor": {
                if (AppApi.doctor(st, r.field("doctorid")) == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                JSONObject row = AppApi.rowOf(st, r);
                row.put("connectstate", 1);
                st.upsert("mydoctor", row, "usercode", uid, "doctoruserid", r.field("doctorid"));
                return AppApi.ok("添加成功", d);
            }
            case "connectDoctor": {
                JSONObject row = st.first("mydoctor", "usercode", uid, "doctoruserid", r.field("doctoruserid"));
                if (row == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                row.put("connectstate", r.intField("Isconnect", 0));
                return AppApi.ok("保存成功", d);
            }
            case "myDoctors": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject row : AppApi.own(st, r, "mydoctor")) {
                    JSONObject doc = AppApi.doctor(st, row.getString("doctoruserid"));
                    if (doc == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(doc);
                    item.put("connectstate", row.get("connectstate"));
                    item.put("haveadvice", doc.getJSONArray("advices").isEmpty() ? 0 : 1);
                    list.add(item);
                }
                return AppApi.ok(AppApi.page(st, r, list, "mydoctor"));
            }
            case "doctorAdvices": {
                JSONObject doc = AppApi.doctor(st, r.field("doctoruserid"));
                if (doc == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                return AppApi.ok(AppApi.page(st, r, doc.getJSONArray("advices"), "advice"));
            }
            case "doctorInfo": {
                String id = r.field("doctorid");
                JSONObject doc = AppApi.doctor(st, id);
                if (doc == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                d.putAll(doc);
                JSONObject mine = uid.isEmpty() ? null : st.first("mydoctor", "usercode", uid, "doctoruserid", id);
                d.put("attention", mine == null ? 0 : 1);
                d.put("connectstate", mine == null ? 0 : mine.get("connectstate"));
                d.put("attentionnum", st.find("mydoctor", "doctoruserid", id).size());
                int served = 0;
                for (JSONObject ask : st.find("onlineask", "doctorid", id)) {
                    served += "0".equals(ask.getString("status")) ? 0 : 1;
                }
                d.put("servicenum", served);
                d.put("introduce", doc.get("introduction"));
                d.put("onlineaskservices", doc.get("services"));
                List<JSONObject> evaluations = evaluations(st, id);
                d.put("evaluatenum", evaluations.size());
                d.put("evaluate", evaluations);
                List<JSONObject> gifts = gifts(st, id);
                d.put("giftnum", gifts.size());
                d.put("gift", gifts);
                int asks = 0;
                for (JSONObject q : st.table("question")) {
                    asks += Store.asList(q.get("doctors"), true).contains(id) ? 1 : 0;
                }
                d.put("askAnswerNum", asks);
                return AppApi.ok(st.shape("doctorinfo", d));
            }
            case "doctorEvaluations": {
                String id = r.field("doctorid");
                JSONArray counts = new JSONArray();
                for (Object o : st.seed.getJSONArray("appraise")) {
                    for (Object detail : ((JSONObject) o).getJSONArray("appraiselist")) {
                        String code = ((JSONObject) detail).getString("appraisedetailcode");
                        int n = 0;
                        for (JSONObject e : st.find("evaluation", "doctorid", id)) {
                            n += Store.asList(e.get("appraisedetail"), true).contains(code) ? 1 : 0;
                        }
                        JSONObject c = new JSONObject(true);
                        c.put("evaluatename", ((JSONObject) detail).get("appraisedetailname"));
                        c.put("evaluatecode", code);
                        c.put("evaluatecount", n);
                        counts.add(st.shape("evaluatecount", c));
                    }
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject e : evaluations(st, id)) {
                    if (r.field("servicecode").isEmpty() || r.field("servicecode").equals(e.getString("servicecode"))) {
                        list.add(e);
                    }
                }
                JSONObject data = AppApi.page(st, r, list, "evaluation");
                data.put("evaluates", counts);
                return AppApi.ok(data);
            }
            case "doctorGifts":
                return AppApi.ok(AppApi.page(st, r, gifts(st, r.field("doctorid")), "gift"));
            case "freeVisits": {
                JSONObject doc = AppApi.doctor(st, r.field("doctoruserid"));
                if (doc == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                JSONObject free = doc.getJSONObject("free");
                d.putAll(free);
                // datausetype 1: the patient sent one of the free messages of a count-based allowance
                if ("1".equals(r.field("datausetype")) && "1".equals(free.getString("freestatus"))) {
                    st.insert("freevisit", AppApi.rowOf(st, r));
                }
                int used = st.find("freevisit", "usercode", uid, "doctoruserid", r.field("doctoruserid")).size();
                int number = free.getIntValue("surplusnumber");
                d.put("surplusnumber", number == -1 ? -1 : Math.max(0, number - used));
                long seconds = free.getLongValue("surplussecond");
                // the app counts the time-based allowance down in milliseconds (-1: unlimited)
                d.put("surplussecond", seconds > 0 ? seconds * 1000 : seconds);
                return AppApi.ok(st.shape("surplus", d));
            }
            // online consultation
            case "submitOnlineAsk": {
                JSONObject doc = AppApi.doctor(st, r.field("doctorid"));
                if (doc == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                JSONObject row = AppApi.rowOf(st, r);
                JSONArray images = new JSONArray();
                for (Req.Part p : r.parts) {
                    images.add(storeUpload(st, "onlineask", p));
                }
                row.put("images", images);
                row.put("status", "0");
                row.put("onlineaskreply", "0");
                row.put("onlineaskappraise", "0");
                row.put("appraisetype", "");
                st.insert("onlineask", row);
                if (Double.parseDouble(doc.getString("price")) <= 0) {
                    openAsk(st, row);
                }
                d.put("onlineaskid", row.get("id"));
                return AppApi.ok("提交成功", d);
            }
            case "searchOnlineAsk": {
                JSONObject doc = AppApi.doctor(st, r.field("doctorid"));
                if (doc == null) {
                    return AppApi.fail(1, "医生不存在");
                }
                List<JSONObject> asks = st.find("onlineask", "usercode", uid, "doctorid", r.field("doctorid"));
                JSONObject ask = asks.isEmpty() ? null : asks.get(asks.size() - 1);
                d.putAll(askView(st, ask, doc));
                d.put("chargePrice", doc.get("price"));
                d.put("authentication", 2);
                d.put("show", ask == null ? "0" : "1");
                return AppApi.ok(st.shape("onlineask", d));
            }
            case "serviceState": {
                JSONObject ask = st.first("onlineask", "id", r.field("serviceid"));
                if (ask == null) {
                    return AppApi.fail(1, "服务不存在");
                }
                String status = status(ask);
                d.put("serviceid", ask.get("id"));
                d.put("servicetype", r.field("servicetype"));
                d.put("status", status);
                d.put("statusstring", "0".equals(status) ? "待支付" : "1".equals(status) ? "进行中" : "2".equals(status) ? "已结束" : "已退款");
                return AppApi.ok(st.shape("servicestate", d));
            }
            case "onlineAsks": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject ask : AppApi.newestFirst(AppApi.own(st, r, "onlineask"))) {
                    list.add(askView(st, ask, AppApi.doctor(st, ask.getString("doctorid"))));
                }
                return AppApi.ok(AppApi.page(st, r, list, "onlineaskitem"));
            }
            case "appraiseOnlineAsk": {
                JSONObject ask = st.first("onlineask", "id", r.field("onlineaskid"), "usercode", uid);
                if (ask == null) {
                    return AppApi.fail(1, "咨询不存在");
                }
                ask.put("onlineaskappraise", "1");
                ask.put("appraisetype", r.field("appraisetype"));
                JSONObject e = AppApi.rowOf(st, r);
                e.put("doctorid", ask.get("doctorid"));
                e.put("servicecode", "1");
                e.put("service", "图文咨询");
                StringBuilder names = new StringBuilder();
                for (Object o : st.seed.getJSONArray("appraise")) {
                    for (Object detail : ((JSONObject) o).getJSONArray("appraiselist")) {
                        if (Store.asList(r.field("appraisedetail"), true).contains(((JSONObject) detail).getString("appraisedetailcode"))) {
                            names.append(names.length() > 0 ? "," : "").append(((JSONObject) detail).getString("appraisedetailname"));
                        }
                    }
                }
                e.put("evaluate", names.toString());
                st.insert("evaluation", e);
                return AppApi.ok("评价成功", d);
            }
            case "refundOnlineAsk": {
                JSONObject ask = st.first("onlineask", "id", r.field("onlineaskid"), "usercode", uid);
                if (ask == null) {
                    return AppApi.fail(1, "咨询不存在");
                }
                if (!"1".equals(status(ask)) || !"0".equals(ask.getString("onlineaskreply"))) {
                    return AppApi.fail(1, "当前状态不能退款");
                }
                ask.put("status", "3");
                return AppApi.ok("退款申请已提交", d);
            }
            // circle
            case "posts": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject post : AppApi.newestFirst(st.find("post", "usercode", r.field("usercode"), "tag", r.field("tag")))) {
                    JSONObject item = withPerson(st, post);
                    JSONArray replies = new JSONArray();
                    for (JSONObject reply : st.find("reply", "infoid", post.getString("id"))) {
                        JSONObject rv = withPerson(st, reply);
                        JSONObject to = st.first("reply", "id", reply.getString("refid"));
                        rv.put("toUsername", to == null ? "" : AppApi.person(st, to.getString("usercode"))[0]);
                        replies.add(rv);
                    }
                    item.put("reply", replies);
                    JSONArray zans = new JSONArray();
                    for (JSONObject zan : st.find("zan", "infoid", post.getString("id"))) {
                        zans.add(withPerson(st, zan));
                    }
                    item.put("zan", zans);
                    list.add(item);
                }
                return AppApi.ok(AppApi.page(st, r, list, "post"));
            }
            case "deletePost":
            case "deleteQuestion": {
                boolean post = "deletePost".equals(name);
                String id = r.field("infoid");
                if (id.isEmpty() || st.delete(post ? "post" : "question", "id", id, "usercode", uid) == 0) {
                    return AppApi.fail(1, "记录不存在");
                }
                st.delete(post ? "reply" : "answer", "infoid", id);
                if (post) {
                    st.delete("zan", "infoid", id);
                }
                return AppApi.ok("删除成功", d);
            }
            // Q&A
            case "questions": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                String words = r.field("keywords");
                for (JSONObject q : AppApi.newestFirst(st.find("question", "usercode", r.field("usercode")))) {
                    if (!words.isEmpty() && !(Store.str(q.get("title")) + Store.str(q.get("content"))).contains(words)) {
                        continue;
                    }
                    JSONObject item = withPerson(st, q);
                    List<JSONObject> answers = st.find("answer", "infoid", q.getString("id"));
                    item.put("replycounts", answers.size());
                    boolean resolved = false;
                    for (JSONObject a : answers) {
                        resolved |= AppApi.doctor(st, a.getString("usercode")) != null;
                    }
                    item.put("resolve", resolved);
                    item.put("isread", Boolean.TRUE.equals(q.get("isread")));
                    JSONArray doctors = new JSONArray();
                    for (Object code : Store.asList(q.get("doctors"), true)) {
                        JSONObject doc = AppApi.doctor(st, String.valueOf(code));
                        if (doc != null) {
                            JSONObject dv = new JSONObject(true);
                            dv.putAll(doc);
                            dv.put("createtime", q.get("createtime"));
                            dv.put("id", doc.get("doctoruserid"));
                            dv.put("usercode", doc.get("doctoruserid"));
                            dv.put("pImageUrl", doc.get("faceImageurl"));
                            dv.put("pimageurl", doc.get("faceImageurl"));
                            doctors.add(dv);
                        }
                    }
                    item.put("doctors", doctors);
                    list.add(item);
                }
                return AppApi.ok(AppApi.page(st, r, list, "question"));
            }
            case "answers": {
                JSONObject q = st.first("question", "id", r.field("infoid"));
                if (q == null) {
                    return AppApi.fail(1, "问题不存在");
                }
                d.putAll(withPerson(st, q));
                JSONArray doctors = new JSONArray();
                for (Object code : Store.asList(q.get("doctors"), true)) {
                    JSONObject doc = AppApi.doctor(st, String.valueOf(code));
                    if (doc != null) {
                        JSONObject dv = new JSONObject(true);
                        dv.put("id", doc.get("doctoruserid"));
                        dv.put("username", doc.get("doctorname"));
                        dv.put("usercode", doc.get("doctoruserid"));
                        dv.put("photo", doc.get("faceImageurl"));
                        doctors.add(dv);
                    }
                }
                d.put("doctors", doctors);
                JSONArray list = new JSONArray();
                for (JSONObject a : st.find("answer", "infoid", q.getString("id"))) {
                    JSONObject av = withPerson(st, a);
                    av.put("userName", av.get("username"));
                    av.put("avatarPath", av.get("pImageUrl"));
                    av.put("role", AppApi.doctor(st, a.getString("usercode")) != null ? "医生" : "患者");
                    JSONObject to = st.first("answer", "id", a.getString("refid"));
                    // an answer to the question itself names nobody; a reply to an answer names its author
                    av.put("replyToName", to != null ? AppApi.person(st, to.getString("usercode"))[0] : "");
                    list.add(av);
                }
                d.put("list", list);
                return AppApi.ok(st.shape("replies", d));
            }
            case "saveAnswer": {
                JSONObject q = st.first("question", "id", r.field("infoid"));
                if (q == null) {
                    return AppApi.fail(1, "问题不存在");
                }
                JSONObject row = AppApi.rowOf(st, r, "createdate>createtime");
                st.insert("answer", row);
                if (!uid.equals(q.getString("usercode"))) {
                    q.put("isread", true);
                }
                d.put("id", row.get("id"));
                return AppApi.ok("回复成功", d);
            }
            // uploads
            case "uploadPhoto": {
                if (r.parts.isEmpty()) {
                    return AppApi.fail(1, "没有收到图片");
                }
                String stored = storeUpload(st, "head", r.parts.get(0));
                if (me != null) {
                    me.put("pimageurl", stored);
                }
                d.put("pimageurl", stored);
                return AppApi.ok("上传成功", d);
            }
            case "uploadImages": {
                if (r.parts.isEmpty()) {
                    return AppApi.fail(1, "没有收到图片");
                }
                String area = r.key.substring(0, r.key.indexOf('/'));
                JSONArray names = new JSONArray();
                for (Req.Part p : r.parts) {
                    names.add(storeUpload(st, area, p));
                }
                // These uploads answer the stored names as a plain array (FileUploadRequest reads data[]).
                return AppApi.ok("上传成功", names);
            }
            default:
                return AppApi.fail(AppApi.NOT_FOUND, "no such api: clientapi/" + r.key);
        }
    }

    /** Keeps an uploaded part as "upload/<area>/<id>.<ext>" and answers that name. */
    static String storeUpload(Store st, String area, Req.Part p) {
        String ext = "jpg";
        int dot = p.filename.lastIndexOf('.');
        if (dot >= 0 && dot < p.filename.length() - 1) {
            ext = p.filename.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        return st.putFile("upload/" + area + "/" + st.nextId() + "." + ext, p.data);
    }

    private static JSONObject charge(Store st, String uid, String channel, String amount) {
        JSONObject charge = new JSONObject(true);
        charge.put("id", "ch_" + st.nextId());
        charge.put("object", "charge");
        charge.put("channel", channel);
        charge.put("amount", amount);
        charge.put("paid", false);
        charge.put("usercode", uid);
        charge.put("created", System.currentTimeMillis() / 1000);
        return st.insert("charge", charge);
    }

    private static JSONObject view(JSONObject charge) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[] {"id", "object", "channel", "amount", "paid", "created"}) {
            v.put(k, charge.get(k));
        }
        return v;
    }

    private static int countDoctors(Store st, String position) {
        int n = 0;
        for (Object o : st.seed.getJSONArray("doctors")) {
            n += position.equals(((JSONObject) o).getString("position")) ? 1 : 0;
        }
        return n;
    }

    /**
     * A paid (or free) consultation opens: its time starts and the IM team of the patient and the
     * doctor is made, whose id is the consultation's (the app opens the chat by it).
     */
    static void openAsk(Store st, JSONObject ask) {
        ask.put("status", "1");
        ask.put("opentime", AppApi.now());
        JSONObject doc = AppApi.doctor(st, ask.getString("doctorid"));
        LocalNim.addTeam(ask.getString("id"), (doc == null ? "" : doc.getString("doctorname")) + "在线咨询",
                "onlineask", ask.getString("usercode"), ask.getString("doctorid"));
    }

    /** 0 unpaid, 1 open, 2 ended (its time ran out), 3 refunded. */
    private static String status(JSONObject ask) {
        String status = ask.getString("status");
        return "1".equals(status) && secondsLeft(ask) == 0 ? "2" : status;
    }

    private static long secondsLeft(JSONObject ask) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(ask.getString("opentime")).getTime();
            return Math.max(0, ASK_SECONDS - (System.currentTimeMillis() - created) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JSONObject askView(Store st, JSONObject ask, JSONObject doc) {
        JSONObject v = new JSONObject(true);
        if (doc != null) {
            v.put("doctorname", doc.get("doctorname"));
            v.put("doctorsex", doc.get("sex"));
            v.put("doctorimageurl", doc.get("faceImageurl"));
            v.put("doctorposition", doc.get("position"));
            v.put("groupid", doc.getJSONArray("services").getJSONObject(0).get("teamid"));
            v.put("isopen", doc.getJSONArray("services").getJSONObject(0).get("isopen"));
        }
        if (ask != null) {
            String status = status(ask);
            v.put("onlineaskid", ask.get("id"));
            v.put("groupid", ask.get("id"));
            v.put("wendaStatus", status);
            // milliseconds, as the chat counts them down
            v.put("surplustime", "1".equals(status) ? secondsLeft(ask) * 1000 : 0);
            // 0 not replied, 1 replied, 2 ended, 3 refunded
            v.put("onlineaskreply", "3".equals(status) || "2".equals(status) ? status : ask.get("onlineaskreply"));
            v.put("onlineaskappraise", ask.get("onlineaskappraise"));
            v.put("appraisetype", ask.get("appraisetype"));
            v.put("onlinecreattime", ask.get("createtime"));
            v.put("wendatime", ask.get("createtime"));
            v.put("content", ask.get("askcontent"));
            v.put("servicecontent", ask.get("askcontent"));
        }
        return v;
    }

    private static List<JSONObject> evaluations(Store st, String doctorId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : AppApi.newestFirst(st.find("evaluation", "doctorid", doctorId))) {
            out.add(patient(st, e));
        }
        return out;
    }

    /** The doctor's paid gifts with the gift and the giver. */
    private static List<JSONObject> gifts(Store st, String doctorId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : AppApi.newestFirst(st.find("gift", "doctorid", doctorId))) {
            if (!Boolean.TRUE.equals(g.get("paid"))) {
                continue;
            }
            JSONObject item = patient(st, g);
            JSONObject gift = AppApi.seedItem(st, "gifts", "giftid", g.getString("giftid"));
            if (gift != null) {
                item.putAll(gift);
            }
            out.add(item);
        }
        return out;
    }

    private static JSONObject patient(Store st, JSONObject row) {
        JSONObject item = new JSONObject(true);
        item.putAll(row);
        JSONObject u = st.user(row.getString("usercode"));
        item.put("nickname", u == null ? "" : u.get("nickname"));
        item.put("patientname", u == null ? "" : u.get("realName"));
        item.put("patienthead", u == null ? "" : u.get("pimageurl"));
        return item;
    }

    /** A row with the name, photo and sex of the person who wrote it. */
    private static JSONObject withPerson(Store st, JSONObject row) {
        JSONObject item = new JSONObject(true);
        item.putAll(row);
        String[] p = AppApi.person(st, row.getString("usercode"));
        item.put("username", p[0]);
        item.put("pImageUrl", p[1]);
        item.put("sex", p[2]);
        return item;
    }
}

/*
 * Stand-in for the app's backend server: the state it keeps in memory. A generic store of JSON rows
 * per resource (list/save/update/delete helpers), the users, the SMS codes it issued, the files it
 * holds (seed media and pages plus uploads), the app-version record and the payment states.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Store {

    final JSONObject seed;
    final JSONObject shapes;
    final SecureRandom random = new SecureRandom();

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final JSONObject version = new JSONObject(true);
    private long lastId = 1000;

    Store() {
        seed = resource("/standin/seed.json");
        shapes = resource("/standin/shapes.json");
        JSONObject blobs = seed.getJSONObject("blobs");
        for (Map.Entry<String, Object> e : seed.getJSONObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(blobs.getString(String.valueOf(e.getValue()))));
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("pages").entrySet()) {
            files.put(e.getKey(), String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
        }
        version.put("needupdate", "0");
        version.put("updateurl", "");
    }

    // ---- for tests -----------------------------------------------------------------------------

    /** The app-version record the version check answers: needupdate "0" (none), "1" or "2" (forced). */
    public synchronized void setVersion(String needupdate, String updateurl) {
        version.put("needupdate", needupdate);
        version.put("updateurl", updateurl == null ? "" : updateurl);
    }

    /** A copy of the stored rows of one resource (e.g. "user", "attack", "post", "charge"). */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> copy = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            copy.add((JSONObject) row.clone());
        }
        return copy;
    }

    /** Moves the day a user synced the doctor's scheme (tbkffa issync=1) back by some days, as time passing would. */
    public synchronized boolean backdateScheme(String phone, int days) {
        JSONObject u = userByAccount(phone);
        if (u == null || u.get("preassigned") == null) {
            return false;
        }
        u.put("preassigned", AppApi.plusDays(u.getString("preassigned"), -days));
        return true;
    }

    /** The SMS code last issued to a phone, or null. */
    public synchronized String issuedCode(String phone) {
        return codes.get(phone);
    }

    /** Marks a charge paid, as a payment provider's callback would; charges start unpaid. */
    public synchronized boolean setPaid(String chargeId) {
        JSONObject charge = first("charge", "id", chargeId);
        if (charge == null) {
            return false;
        }
        charge.put("paid", true);
        for (JSONObject ask : find("onlineask", "chargeid", chargeId)) {
            CareApi.openAsk(this, ask);
        }
        for (JSONObject gift : find("gift", "chargeid", chargeId)) {
            gift.put("paid", true);
        }
        return true;
    }

    /** Records a user's purchase of a monitoring device, as the shop's order would; devices start not bought. */
    public synchronized void setBought(String usercode, String monitorcode) {
        upsert("bought", new JSONObject(), "usercode", usercode, "monitorcode", monitorcode);
    }

    /** Marks a consultation answered, as the doctor's first reply in its team reaches the backend. */
    public synchronized boolean setReplied(String onlineaskid) {
        JSONObject ask = first("onlineask", "id", onlineaskid);
        if (ask == null) {
            return false;
        }
        ask.put("onlineaskreply", "1");
        return true;
    }

    /** A stored file by the name the server answered for it (e.g. "upload/quanzi/1001.jpg"). */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- passwords -----------------------------------------------------------------------------

    /**
     * The client's login chain (LoginFragment + LoginRequest): encodePassword(encrypt(pw) + salt1),
     * with encrypt and encodePassword taken as MD5 hex like com.solrora.util.CommonUtils. The
     * reset and edit forms send encrypt(encrypt(pw) + salt1), which is this same value.
     */
    static String loginHash(String plain, String salt1) {
        return md5(md5(plain) + salt1);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- generic rows --------------------------------------------------------------------------

    long nextId() {
        return ++lastId;
    }

    List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JSONObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** Stores a row; gives it a numeric "id" when it has none. */
    JSONObject insert(String table, JSONObject row) {
        if (row.get("id") == null || "".equals(row.get("id"))) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    /** Rows whose fields equal the given values (pairs field, value; an empty value matches all). */
    List<JSONObject> find(String table, String... pairs) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (matches(row, pairs)) {
                out.add(row);
            }
        }
        return out;
    }

    JSONObject first(String table, String... pairs) {
        List<JSONObject> rows = find(table, pairs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    int delete(String table, String... pairs) {
        int n = 0;
        for (Iterator<JSONObject> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), pairs)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Changes the row matching the keys, or stores a new one with keys and changes. */
    JSONObject upsert(String table, JSONObject changes, String... pairs) {
        JSONObject row = first(table, pairs);
        if (row == null) {
            row = new JSONObject(true);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                row.put(pairs[i], pairs[i + 1]);
            }
            insert(table, row);
        }
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            if (!"id".equals(e.getKey())) {
                row.put(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    private static boolean matches(JSONObject row, String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String want = pairs[i + 1];
            if (want != null && !want.isEmpty() && !want.equals(str(row.get(pairs[i])))) {
                return false;
            }
        }
        return true;
    }

    static String str(Object v) {
        if (v == null) {
            return "";
        }
        return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
    }

    // ---- users, codes, version, files ----------------------------------------------------------

    JSONObject userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        JSONObject u = first("user", "phone", account);
        return u != null ? u : first("user", "userId", account);
    }

    JSONObject user(String userId) {
        return userId == null || userId.isEmpty() ? null : first("user", "userId", userId);
    }

    /** Issues a random 4 to 6 digit code to a phone. */
    String issueCode(String phone) {
        int digits = 4 + random.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        String code = String.valueOf(low + random.nextInt(9 * low));
        codes.put(phone, code);
        return code;
    }

    String codeOf(String phone) {
        return codes.get(phone);
    }

    void dropCode(String phone) {
        codes.remove(phone);
    }

    JSONObject version() {
        return version;
    }

    String putFile(String name, byte[] data) {
        files.put(name, data);
        return name;
    }

    /** The file a GET path names: /heartrecovery/, /rehab/, /service/ or /files/ prefixes and doubled slashes ignored. */
    byte[] fileAt(String path) {
        String name = path.replaceAll("/+", "/").replaceFirst("^/", "");
        String[] prefixes = {"heartrecovery/", "rehab/", "service/", "files/"};
        for (String p : prefixes) {
            if (name.startsWith(p)) {
                name = name.substring(p.length());
                break;
            }
        }
        byte[] data = files.get(name);
        if (data == null) {
            for (String dir : new String[] {"upload/", "media/"}) {
                int i = name.indexOf(dir);
                if (i > 0 && files.containsKey(name.substring(i))) {
                    return files.get(name.substring(i));
                }
            }
        }
        return data;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html;charset=UTF-8";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---- answer shapes -------------------------------------------------------------------------

    /** The value sent through the named shape of shapes.json: every listed field, typed, defaulted. */
    JSONObject shape(String name, Object value) {
        Object shape = shapes.get(name);
        if (!(shape instanceof JSONObject)) {
            throw new IllegalArgumentException("no shape " + name);
        }
        return (JSONObject) fill(shape, value);
    }

    JSONArray shapeAll(String name, Collection<?> values) {
        JSONArray out = new JSONArray();
        for (Object v : values) {
            out.add(shape(name, v));
        }
        return out;
    }

    static Object fill(Object shape, Object v) {
        if (shape instanceof JSONObject) {
            JSONObject s = (JSONObject) shape;
            JSONObject src = v instanceof Map ? new JSONObject((Map<String, Object>) v) : parseObject(v);
            if (s.isEmpty()) {
                return src == null ? new JSONObject() : src;
            }
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : s.entrySet()) {
                out.put(e.getKey(), fill(e.getValue(), src == null ? null : src.get(e.getKey())));
            }
            return out;
        }
        if (shape instanceof JSONArray) {
            JSONArray s = (JSONArray) shape;
            JSONArray out = new JSONArray();
            for (Object item : asList(v, s.isEmpty())) {
                out.add(s.isEmpty() ? scalarText(item) : fill(s.get(0), item));
            }
            return out;
        }
        if (shape instanceof Boolean) {
            if (v instanceof Boolean) {
                return v;
            }
            String t = str(v);
            return t.isEmpty() ? shape : Boolean.valueOf("1".equals(t) || "true".equalsIgnoreCase(t));
        }
        if (shape instanceof Number) {
            boolean decimal = shape instanceof BigDecimal || shape instanceof Double || shape instanceof Float;
            String t = str(v).trim();
            if (t.isEmpty()) {
                return decimal ? (Object) ((Number) shape).doubleValue() : shape;
            }
            try {
                double d = Double.parseDouble(t);
                if (!decimal && d == Math.rint(d) && Math.abs(d) < 9e15) {
                    return (long) d;
                }
                return d;
            } catch (NumberFormatException e) {
                return decimal ? (Object) ((Number) shape).doubleValue() : shape;
            }
        }
        if (v == null) {
            return shape;
        }
        return v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : str(v);
    }

    private static Object scalarText(Object item) {
        return item instanceof Map || item instanceof List ? item : str(item);
    }

    private static JSONObject parseObject(Object v) {
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            try {
                return JSON.parseObject((String) v, Feature.OrderedField);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** An array value: a list, JSON array text, or (for scalar arrays) a ";"/","-separated string. */
    static List<Object> asList(Object v, boolean scalars) {
        List<Object> out = new ArrayList<Object>();
        if (v instanceof Collection) {
            out.addAll((Collection<?>) v);
        } else if (v instanceof String) {
            String t = ((String) v).trim();
            if (t.startsWith("[")) {
                try {
                    out.addAll(JSON.parseArray(t));
                } catch (RuntimeException e) {
                    // not JSON: no items
                }
            } else if (scalars && !t.isEmpty()) {
                for (String part : t.split("[;,]")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
            }
        }
        return out;
    }

    private static JSONObject resource(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing classpath resource " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the app's backend server: one request as the stand-in sees it (path key, merged
 * form fields, uploaded file parts).
 */
package com.solrora.standin;

import java.util.List;
import java.util.Map;

final class Req {

    /** An uploaded file part of a multipart request. */
    static final class Part {
        final String field;
        final String filename;
        final byte[] data;

        Part(String field, String filename, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.data = data;
        }
    }

    /** Path from "clientapi/" (or "sdk/..."), slashes collapsed, e.g. "attack/info/list.page". */
    final String key;
    final Map<String, String> fields;
    final List<Part> parts;
    /** http://host/heartrecovery/ as the client called it. */
    final String base;

    Req(String key, Map<String, String> fields, List<Part> parts, String base) {
        this.key = key;
        this.fields = fields;
        this.parts = parts;
        this.base = base;
    }

    /** The first non-empty value of the given fields, or "". */
    String field(String... names) {
        for (String n : names) {
            String v = fields.get(n);
            if (v != null && !v.isEmpty() && !"null".equals(v)) {
                return v;
            }
        }
        return "";
    }

    boolean has(String name) {
        return fields.containsKey(name);
    }

    int intField(String name, int def) {
        try {
            return (int) Double.parseDouble(field(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The user the request is made for: an explicit id field, else the user of the phone the
     * legacy (ios/*.json) requests send. "" when the request names nobody.
     */
    String uid(Store st) {
        String id = field("userId", "userid", "usercode", "patientid", "uid", "u_id");
        if (!id.isEmpty()) {
            return id;
        }
        Map<String, Object> u = st.userByAccount(field("phone", "account"));
        return u == null ? "" : String.valueOf(u.get("userId"));
    }
}

package com.solrora.dao;

import java.util.List;

/**
 * The reply list of one question (wendapatients/reply/list), read with Gson, so the field names
 * are the JSON keys: data holds the question itself, the answering doctors and the replies.
 */
public class AskReplyNew {

    /** Set by the request: true when a response arrived and was parsed. */
    public boolean isSuccess;
    /**
     * Gson leaves keys missing from the response at their defaults: 0 for code, and null for msg
     * and data.
     */
    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity {
        public String content;
        public String createtime;
        public String username;
        public String pImageUrl;
        /**
         * The lists are null, not empty, when their key is absent from the JSON, so check them
         * before iterating.
         */
        public List<String> images;
        public List<DoctorEntity> doctors;
        public List<ReplyEntity> list;

        public static class DoctorEntity {
            public long id;
            public String username;
            public String usercode;
            public String photo;
        }

        /**
         * role is "医生" (doctor) or "患者" (patient); replyToName is empty for a reply to the
         * question and names the user replied to otherwise.
         */
        public static class ReplyEntity {
            public long id;
            public String usercode;
            public String userName;
            public String role;
            public String sex;
            public String content;
            public String avatarPath;
            public String replyToName;
        }
    }
}

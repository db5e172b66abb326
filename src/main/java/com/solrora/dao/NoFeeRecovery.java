package com.solrora.dao;

import java.io.Serializable;

/**
 * Home page content for a user without a recovery plan. Both parts are created up front.
 */
public class NoFeeRecovery implements Serializable {

    /**
     * Both parts are created with the object, so they start non-null. They are public and not
     * final, so callers can still replace them, including with null.
     */
    public Banner banner = new Banner();
    public Achievement achievement = new Achievement();


    /**
     * The introduction banner and how many people have joined.
     */
    public static class Banner implements Serializable {

        private String imageUrl;
        private String introduction;
        /**
         * times is held as text, not a number, so counting or comparing it needs parsing first.
         */
        private String times;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }
}

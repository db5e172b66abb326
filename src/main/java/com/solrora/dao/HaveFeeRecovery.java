/*
 * Models one nested structure: HaveFeeRecovery holds an achievement and a prescription, the
 * prescription holds a list of FeeRecoveryDrug items, and each item holds a list of
 * FeeRecoveryDetail records. All four classes are Serializable. The three nested ones are inner,
 * non-static classes, so each of their instances belongs to an enclosing HaveFeeRecovery object
 * and is created through it, for example outer.new FeeRecoveryDrug(). Setters store the given
 * references as they are, lists included, so later changes to a passed list show up here.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Home page content for a user with a recovery plan: the achievement and the current plan.
 */
public class HaveFeeRecovery implements Serializable {

    /**
     * Both parts are null until they are set; nothing here creates them.
     */
    private FeeRecoveryAchievement achievement;
    /**
     * The prescription's sportItems list is the path down to individual records.
     */
    private FeeRecoveryPrescription prescription;

    public FeeRecoveryAchievement getAchievement() {
        return achievement;
    }

    public void setAchievement(FeeRecoveryAchievement achievement) {
        this.achievement = achievement;
    }

    public FeeRecoveryPrescription getPrescription() {
        return prescription;
    }

    public void setPrescription(FeeRecoveryPrescription prescription) {
        this.prescription = prescription;
    }

    /**
     * The medal reached so far.
     */
    public class FeeRecoveryAchievement implements Serializable {

        /**
         * The level is kept as text, like every field of the achievement, so no ordering of levels
         * is applied here.
         */
        private String level;
        private String title;
        private String issuer;
        /**
         * The award date is a String and is neither parsed nor checked for a format.
         */
        private String awardDate;
        private String description;
        /**
         * imageUrl is only a string; nothing here loads or checks it.
         */
        private String imageUrl;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getAwardDate() {
            return awardDate;
        }

        public void setAwardDate(String awardDate) {
            this.awardDate = awardDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * The current plan: progress counts, this week's progress and its sport items.
     */
    public class FeeRecoveryPrescription implements Serializable {

        /**
         * Both counts are strings, so a reader must parse them before any arithmetic, for example
         * to show 3 of 10.
         */
        private String treatedCount;
        private String courseCount;
        /**
         * A Float wrapper, so it is null when unset; unboxing a null value into a float throws
         * NullPointerException.
         */
        private Float weekProgress;
        private String weekText;
        private String diagnosis;
        /**
         * Holds FeeRecoveryDrug objects. The list is stored and returned by reference and stays
         * null until setSportItems is called.
         */
        private List<FeeRecoveryDrug> sportItems;

        public String getTreatedCount() {
            return treatedCount;
        }

        public void setTreatedCount(String treatedCount) {
            this.treatedCount = treatedCount;
        }

        public String getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(String courseCount) {
            this.courseCount = courseCount;
        }

        public Float getWeekProgress() {
            return weekProgress;
        }

        public void setWeekProgress(Float weekProgress) {
            this.weekProgress = weekProgress;
        }

        public String getWeekText() {
            return weekText;
        }

        public void setWeekText(String weekText) {
            this.weekText = weekText;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public List<FeeRecoveryDrug> getSportItems() {
            return sportItems;
        }

        public void setSportItems(List<FeeRecoveryDrug> sportItems) {
            this.sportItems = sportItems;
        }
    }

    /**
     * One sport item of the plan with its records.
     */
    public class FeeRecoveryDrug implements Serializable {

        private String drugName;
        /**
         * Dosage, specification, usage, unit and frequency are free text, so none of them is
         * validated here.
         */
        private String dosage;
        /**
         * A nullable Float, unlike the primitive selected flag below.
         */
        private Float price;
        private String specification;
        private String usage;
        private String unit;
        private String frequency;
        private String remark;
        /**
         * A plain boolean with a getter and setter; it starts as false for every new item.
         */
        private boolean selected;
        /**
         * The records of this item; getDetails returns the same reference that was passed to
         * setDetails.
         */
        private List<FeeRecoveryDetail> details;

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<FeeRecoveryDetail> getDetails() {
            return details;
        }

        public void setDetails(List<FeeRecoveryDetail> details) {
            this.details = details;
        }
    }

    /**
     * One record of a sport item.
     */
    public class FeeRecoveryDetail implements Serializable {

        private String title;
        private String unit;
        private String remark;
        /**
         * Value and unit are separate strings, and nothing in this class joins or converts them.
         */
        private String value;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

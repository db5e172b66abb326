/*
 * Carries total and average steps plus a per-date list of step counts that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 近7日的运动数据总和，平均数据等信息
 */
public class DailyReportModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int totalSteps;
    public int averageSteps;

    public List<StepEntry> steps = new ArrayList<DailyReportModel.StepEntry>();

    /**
     * Each entry pairs a step count with its date string.
     */
    public static class StepEntry implements java.io.Serializable {
        public int count;
        public String date;
    }
}

/*
 * Holds six int scores and a list of FzEntry items that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class RecordReportModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int limitation;
    public int cough;
    public int nightWake;
    public int other;
    public int aidDrug;
    public int breathing;
    public List<FzEntry> fzs = new ArrayList<RecordReportModel.FzEntry>();

    /**
     * Static nested entry, so it can be created without a RecordReportModel instance; title
     * defaults to null, and score and level default to zero.
     */
    public static class FzEntry {
        public String title;
        public int score;
        public int level;

    }
}

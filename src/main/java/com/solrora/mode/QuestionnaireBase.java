/*
 * Shared state for questionnaires: public fields plus the items list that subclasses read by
 * index; the default total, name and tip are 0 and empty strings.
 */
package com.solrora.mode;

import java.util.List;

public class QuestionnaireBase {
    public int type;
    public String name;
    public String description;
    public String tip;
    public List<QuestionEntry> items;
    
    public int getTotalScore(){
        return 0;
    }

    public String getName() {
        return "";
    }

    public String getTip() {
        return "";
    }

}

/*
 * Holds a name and a list of items, each item a label with a count plus a public selected flag.
 * Plain setters and getters store and return values unchecked, so name and items stay null until
 * set.
 */
package com.solrora.dao;

import java.util.List;

public class ResultGroup {
    private String name;
    private List<GroupItem> items;

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<GroupItem> items) {
        this.items = items;
    }

    public String getName() {
        return this.name;
    }

    public List<GroupItem> getItems() {
        return this.items;
    }

    public static class GroupItem{
        /**
         * Public with no accessor, so callers read and flip it directly; it starts false.
         */
        public boolean selected;
        private String label;
        private int count;

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getLabel() {
            return this.label;
        }

        public int getCount() {
            return this.count;
        }
    }
}

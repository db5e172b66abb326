/*
 * Builds a tree: each node keeps a key, a name, a value, a unit, a remark and a description as
 * strings, plus a list of child TreeNode objects. The children list starts null, so code walking
 * the tree must handle both null and empty lists. setChildren stores the given list itself, so
 * later changes to that list show through the node.
 */
package com.solrora.mode;

import java.util.List;

public class TreeNode {

    private String key;
    private String name;
    private List<TreeNode> children;
    private String value;
    private String unit;
    private String remark;
    private String description;

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

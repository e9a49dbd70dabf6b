package com.zenrivio.orion.core.ui.control.criteriabuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's property offered in the criteria builder: its key ("table.column"),
 * label and operators.
 */
public class CriteriaPropertyItem {

    private String key;
    private String label;
    private List<CriteriaOperatorItem> ops = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<CriteriaOperatorItem> getOps() {
        return ops;
    }

    public void setOps(List<CriteriaOperatorItem> ops) {
        this.ops = ops;
    }
}

package com.zenrivio.orion.core.ui.control.criteriabuilder;

/**
 * Stand-in for the host's operator offered for a property in the criteria builder: its key
 * (operator type), label and the kind of value editor it needs.
 */
public class CriteriaOperatorItem {

    private String key;
    private String label;
    private String displayType;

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

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }
}

package com.zenrivio.orion.core.ui.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's group of a grouped list control: a label and its items.
 */
public class DefaultListGroup {

    private String label;
    private final List<Object> items = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Object> getItems() {
        return items;
    }

    public void addItem(Object item) {
        items.add(item);
    }
}

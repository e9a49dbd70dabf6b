package com.zenrivio.orion.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's chart data element: an item (its label), the raw group value it stands
 * for, its values (one per summary) and its children (the items of the chart under the root).
 */
public class ChartElement {

    private String item;
    private Object rawItem;
    private List<Object> values = new ArrayList<>();
    private final List<ChartElement> children = new ArrayList<>();
    private String drillDownKey;

    public ChartElement() {
    }

    public ChartElement(String item, Object rawItem, List<Object> values) {
        this.item = item;
        this.rawItem = rawItem;
        this.values = values == null ? new ArrayList<>() : values;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Object getRawItem() {
        return rawItem;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }

    /** The children (a live list). */
    public List<ChartElement> getAllChildren() {
        return children;
    }

    public void addChild(ChartElement child) {
        children.add(child);
    }

    /** The key a drill-down from this element passes on (its raw item as text unless set). */
    public String getDrillDownKey() {
        return drillDownKey != null ? drillDownKey : rawItem == null ? null : rawItem.toString();
    }

    public void setDrillDownKey(String drillDownKey) {
        this.drillDownKey = drillDownKey;
    }
}

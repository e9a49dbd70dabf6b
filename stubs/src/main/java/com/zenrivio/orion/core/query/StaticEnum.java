package com.zenrivio.orion.core.query;

import java.util.Map;

/** Stand-in for the host's fixed value list of a report column: value to message key. */
public class StaticEnum {

    private String column;
    private Map<String, String> items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void setItems(Map<String, String> items) {
        this.items = items;
    }
}

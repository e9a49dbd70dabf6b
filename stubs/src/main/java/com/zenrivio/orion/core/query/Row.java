package com.zenrivio.orion.core.query;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the host's query result row: the selected values in selection order. */
public class Row {

    private final Object[] data;

    public Row(Object[] data) {
        this.data = data;
    }

    public Object getDataObject(int index) {
        return data[index];
    }

    /** The value as text (null stays null). */
    public String getDataString(int index) {
        Object v = data[index];
        return v == null ? null : v.toString();
    }

    public List<Object> getData() {
        return Arrays.asList(data);
    }
}

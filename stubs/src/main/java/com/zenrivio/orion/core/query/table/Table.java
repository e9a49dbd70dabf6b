package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.ui.DisplayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for the host's query table: name, registered type, columns and their display adapter. */
public class Table {

    private final String name;
    private final String registeredTypeUID;
    private final List<ColumnInfo> columns;
    private final DisplayAdapter displayer;

    public Table(String name, String registeredTypeUID, List<ColumnInfo> columns, DisplayAdapter displayer) {
        this.name = name;
        this.registeredTypeUID = registeredTypeUID;
        this.columns = columns == null ? new ArrayList<>() : columns;
        this.displayer = displayer;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(Locale locale) {
        return name;
    }

    /** The UID of the registered type whose rows the table lists. */
    public String getRegisteredTypeUID() {
        return registeredTypeUID;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    /** The column headers and value texts. */
    public DisplayAdapter getDisplayer() {
        return displayer;
    }
}

package com.zenrivio.orion.core.query;

import java.util.ArrayList;
import java.util.List;

/** Helper of the host stand-in's saved query: the table part (shown columns, order-by columns). */
public class QueryTableData {

    private List<String> tableColumns = new ArrayList<>();
    private String tableOrderByColumns;

    public List<String> getTableColumns() {
        return tableColumns;
    }

    public void setTableColumns(List<String> tableColumns) {
        this.tableColumns = tableColumns;
    }

    public String getTableOrderByColumns() {
        return tableOrderByColumns;
    }

    public void setTableOrderByColumns(String tableOrderByColumns) {
        this.tableOrderByColumns = tableOrderByColumns;
    }
}

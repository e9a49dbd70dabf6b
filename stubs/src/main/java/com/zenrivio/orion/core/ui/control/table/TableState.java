package com.zenrivio.orion.core.ui.control.table;

import java.io.Serializable;

/**
 * Stand-in for the host's saved state of a table for one user: the layout it belongs to (its
 * signature), sort column and order, column widths and current page.
 */
public class TableState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String signature = "";
    private String sortColumn = "";
    private int sortOrder;
    private String columnWidths = "";
    private int currentPage;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(String columnWidths) {
        this.columnWidths = columnWidths;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}

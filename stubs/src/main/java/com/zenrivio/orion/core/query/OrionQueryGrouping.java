package com.zenrivio.orion.core.query;

/** Stand-in for the host's grouping of a chart query: a column, an order and a group limit. */
public class OrionQueryGrouping {

    private String groupByColumn;
    private String order;
    private int limitCount;

    public String getGroupByColumn() {
        return groupByColumn;
    }

    public void setGroupByColumn(String groupByColumn) {
        this.groupByColumn = groupByColumn;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
}

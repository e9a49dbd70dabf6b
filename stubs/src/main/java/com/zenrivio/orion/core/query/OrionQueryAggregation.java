package com.zenrivio.orion.core.query;

/** Stand-in for the host's summary of a chart query: a function ("count", "valueOf", "sum" ...) of a column. */
public class OrionQueryAggregation {

    private String type;
    private String column;
    private boolean distinct;

    public OrionQueryAggregation() {
    }

    public OrionQueryAggregation(String type, String column, boolean distinct) {
        this.type = type;
        this.column = column;
        this.distinct = distinct;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public boolean isDistinct() {
        return distinct;
    }
}

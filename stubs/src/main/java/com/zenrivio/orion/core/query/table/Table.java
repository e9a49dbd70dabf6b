package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.ui.chart.IColoringScheme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host's query table: name, registered type, columns and their display adapter;
 * the tables a query on it may join (with their join conditions), a condition every query on it
 * gets (its source condition), and the post-formatter and colouring of its charts.
 */
public class Table {

    private final String name;
    private final String registeredTypeUID;
    private final List<ColumnInfo> columns;
    private final DisplayAdapter displayer;
    private String columnTypes;
    private Map<String, String> joins = new LinkedHashMap<>();
    private SqlResolver sourceConditionResolver;
    private ChartPostFormatter chartPostFormatter;
    private IColoringScheme coloringScheme;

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

    /** The columns as "NAME:type ..." (a type the table registry knows); made when the table is registered. */
    public String getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(String columnTypes) {
        this.columnTypes = columnTypes;
    }

    /**
     * The tables a query on this one may read, in join order, each with its join condition; a
     * condition may name a table joined before it.
     */
    public Map<String, String> getJoins() {
        return joins;
    }

    public void setJoins(Map<String, String> joins) {
        this.joins = joins;
    }

    /** The condition every query on the table gets, or null. */
    public SqlResolver getSourceConditionResolver() {
        return sourceConditionResolver;
    }

    public void setSourceConditionResolver(SqlResolver sourceConditionResolver) {
        this.sourceConditionResolver = sourceConditionResolver;
    }

    /** The hook that adjusts a drawn chart of the table (the dashboard page's charts). */
    public ChartPostFormatter getChartPostFormatter() {
        return chartPostFormatter;
    }

    public void setChartPostFormatter(ChartPostFormatter chartPostFormatter) {
        this.chartPostFormatter = chartPostFormatter;
    }

    /** The colours of the table's chart items (the dashboard page's charts). */
    public IColoringScheme getColoringScheme() {
        return coloringScheme;
    }

    public void setColoringScheme(IColoringScheme coloringScheme) {
        this.coloringScheme = coloringScheme;
    }
}

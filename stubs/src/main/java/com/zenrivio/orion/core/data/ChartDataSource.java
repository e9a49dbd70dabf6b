package com.zenrivio.orion.core.data;

import java.util.Locale;

/** Stand-in for the host's chart data source: the title, locale and data of one chart. */
public interface ChartDataSource {

    String getChartTitle();

    Locale getLocale();

    /** The chart's data: a root element whose children are the chart's items. */
    ChartElement getChartData() throws Exception;
}

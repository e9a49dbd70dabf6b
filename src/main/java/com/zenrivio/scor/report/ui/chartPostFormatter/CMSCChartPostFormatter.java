/*
 * Rewrites a chart's legend heading to a localized string. The first value of the chart data is
 * read as a String. If it contains a fixed marker text, it is replaced with the resource entry for
 * CHART_LEGEND_HEADING in the data source's locale. The edited list is written back to the chart
 * element. The Resource must be injected through setResource before format is called.
 */
package com.zenrivio.scor.report.ui.chartPostFormatter;

import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.List;

public class CMSCChartPostFormatter implements ChartPostFormatter {
    private static final String CHART_LEGEND_HEADING = "scor.SCOR_VW_CMSC.chartLegendHeading";
    private Resource resource;

    @Override
    public void format(String chartType, String pageTarget, ChartDataSource datasource, Object chart) {
        // The data source must be a QueryChartDataSource, or a ClassCastException is thrown.
        QueryChartDataSource queryChartDataSource = (QueryChartDataSource) datasource;
        ChartElement chartElement = queryChartDataSource.getChartData();

        List<Object> chartElementList = chartElement.getValues();
        // The first value must be a String. An empty value list makes get(0) throw
        // IndexOutOfBoundsException.
        String chartLegend = (String) chartElementList.get(0);
        // String.contains is case-sensitive, so the marker must match exactly.
        if (chartLegend.contains("Solidcore")) {
            String formattedChartLegend = resource.getString(CHART_LEGEND_HEADING,
                    queryChartDataSource.getLocale());
            
            chartElementList.set(0, formattedChartLegend);
            // In case the chartElement.getValues() returns a new instance rather than
            // a reference to list of values stored in the container
            chartElement.setValues(chartElementList);
        }
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}

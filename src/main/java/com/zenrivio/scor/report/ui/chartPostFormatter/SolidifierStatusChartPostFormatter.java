/*
 * Replaces the first value of the query's chart data with a localized legend heading when that
 * value contains the text Solidcore Agent. The check is case-sensitive and runs for every chart
 * this formatter receives; the chart object itself is not touched.
 */
package com.zenrivio.scor.report.ui.chartPostFormatter;

import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.List;

public class SolidifierStatusChartPostFormatter implements ChartPostFormatter {

	private static final String CHART_LEGEND_HEADING = "scor.SOLIDCOR_STATUS.chartLegendHeading";

	public void format(String chartType, String pageTarget, ChartDataSource datasource,
			Object chart) {
		
		QueryChartDataSource queryChartDataSource=(QueryChartDataSource)datasource;
		
		ChartElement chartElement =  queryChartDataSource.getChartData();
		List<Object> chartElementList = chartElement.getValues();
		// Assumes at least one value and that the first is a String; an empty list throws
		// IndexOutOfBoundsException and any other type throws ClassCastException.
		String chartLegend = (String) chartElementList.get(0);
		if (chartLegend.contains("Solidcore Agent")) {
			String formattedChartLegend = resource.getString(CHART_LEGEND_HEADING,queryChartDataSource.getLocale());
			chartElementList.set(0, formattedChartLegend);
			chartElement.setValues(chartElementList);
		}
		
	}

	/**
	 * Read directly in format without a null check, so setResource must be called first.
	 */
	private Resource resource;
	/**
	 * @return the resource
	 */
	public Resource getResource() {
		return resource;
	}
	/**
	 * @param resource the resource to set
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

}

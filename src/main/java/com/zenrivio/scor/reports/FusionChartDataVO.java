package com.zenrivio.scor.reports;

/**
 * Chart data sent to a chart on the page when it is refreshed; it carries the id of the chart it
 * belongs to, so the page can hand it to the right chart.
 */
public class FusionChartDataVO {

	private String chartId;

	public String getChartId() {
		return chartId;
	}

	public void setChartId(String chartId) {
		this.chartId = chartId;
	}
}

package com.zenrivio.scor.ui.tags.chart;

/**
 * Attributes of a chart tag, posted back by the page as JSON (the chartTagAttrVO parameter) when
 * the chart asks for fresh data: the chart's id and the name of the user attribute holding its
 * data source.
 */
public class ChartTagAttrVO {

	/**
	 * Private and without setters, so only code that reads fields by reflection can fill them.
	 */
	private String chartId;

	private String dsAttr;

	public String getChartId() {
		return chartId;
	}

	public String getDsAttr() {
		return dsAttr;
	}
}

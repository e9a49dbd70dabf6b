package com.zenrivio.scor.reports;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chart data sent to a chart on the page when it is refreshed; it carries the id of the chart it
 * belongs to, so the page can hand it to the right chart.
 */
public class FusionChartDataVO {

	private String chartId;

	/** The chart's title. */
	private String caption;

	/** One entry a chart item: its "label" and its "value". */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public String getChartId() {
		return chartId;
	}

	public void setChartId(String chartId) {
		this.chartId = chartId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * The live list, not a copy: adding to it changes what is sent.
	 */
	public List<Map<String, Object>> getData() {
		return data;
	}

	/**
	 * Replaces the list the getter hands out; passing null makes getData return null, though the
	 * field starts as an empty list.
	 */
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}
}

package com.zenrivio.orion.console.ui.chart;

import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.servlet.util.ServletUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's base of chart drill-down actions: the chart item the user clicked is
 * handed to the action in the request (attribute or value named {@value #CHART_ELEMENT}).
 */
public abstract class BaseChartAction {

    /** Name under which the clicked chart item is found in the request. */
    public static final String CHART_ELEMENT = "chartElement";

    /** The clicked chart item, or null when the request carries none. */
    public ChartElement getChartElement(HttpServletRequest request) {
        Object element = ServletUtil.find(CHART_ELEMENT, request);
        return element instanceof ChartElement ? (ChartElement) element : null;
    }
}

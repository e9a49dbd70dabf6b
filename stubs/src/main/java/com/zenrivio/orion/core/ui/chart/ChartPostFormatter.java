package com.zenrivio.orion.core.ui.chart;

import com.zenrivio.orion.core.data.ChartDataSource;

/**
 * Stand-in for the host's hook that adjusts a chart's data (labels, legends) before it is drawn.
 */
public interface ChartPostFormatter {

    void format(String chartType, String pageTarget, ChartDataSource dataSource, Object chart);
}

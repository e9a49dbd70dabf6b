/*
 * Adjusts the top policy request binaries pending for a week chart. When the query's title matches
 * the localized title, ignoring case, it sets localized Y- and X-axis labels on the CategoryPlot
 * and then hides the category axis with its line and tick marks. Charts with other titles are left
 * untouched. The resource must be set before format runs.
 */
package com.zenrivio.scor.report.ui.chartPostFormatter;

import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;

public class ScorVwPolicyDiscoveryReqChartPostFormatter implements ChartPostFormatter {
	
	private static final Logger logger = SCLogger.getLogger();

	private Resource resource;
	@Override
	public void format(String chartType, String pageTarget, ChartDataSource dataSource, Object chart) {
		
		QueryChartDataSource queryChartDataSource = (QueryChartDataSource) dataSource;
		// The localized title is fetched in the query's own locale, so a chart whose title is in
		// that locale's wording still matches.
		if(queryChartDataSource.getChartTitle().equalsIgnoreCase(getResource().getString("scor.observationDashboard.topPolicyRequestBinariesInPendingForAWeek"
																						, queryChartDataSource.getLocale()))) {
			JFreeChart jFreeChart = (JFreeChart) chart;
			CategoryPlot plot= (CategoryPlot) jFreeChart.getPlot();
			
				// Changing Y axis label
	        logger.debug("Setting Y axis label to : " + getResource().getString("scor.topPolicyRequestBinariesInPendingForAWeek.yAxisLabel", queryChartDataSource.getLocale()));
	        ValueAxis axisY=plot.getRangeAxis();
	        axisY.setLabel(getResource().getString("scor.topPolicyRequestBinariesInPendingForAWeek.yAxisLabel", queryChartDataSource.getLocale()));
	        
	        // Changing X axis label
	        logger.debug("Setting X axis label to : " + getResource().getString("scor.topPolicyRequestBinariesInPendingForAWeek.xAxisLabel", queryChartDataSource.getLocale()));
	        CategoryAxis axisX=plot.getDomainAxis();
	        axisX.setLabel(getResource().getString("scor.topPolicyRequestBinariesInPendingForAWeek.xAxisLabel", queryChartDataSource.getLocale()));
	        // With the axis hidden, JFreeChart draws neither the X label set above nor the tick
	        // labels; clearing the line and tick marks as well keeps them off if visibility is
	        // switched back on.
	        axisX.setVisible(false);
	        axisX.setAxisLineVisible(false);
	        axisX.setTickMarksVisible(false);
		}
	}
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Resource getResource() {
		return resource;
	}

}

/*
 * Contract for chart data that ScorChartAction fetches from the user: it is given a Resource,
 * refreshed with a connection and the request, then read as a FusionChartDataVO.
 */
package com.zenrivio.scor.ui.tags.chart;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.reports.FusionChartDataVO;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

public interface ScorChartDataSource {

	FusionChartDataVO getFusionChartDataVO();
	
    void refresh(Connection connection, HttpServletRequest req);

	public void setResource(Resource resource);
	
}

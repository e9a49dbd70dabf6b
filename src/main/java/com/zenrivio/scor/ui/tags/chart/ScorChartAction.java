/*
 * Handles a chart refresh request. It parses the JSON parameter chartTagAttrVO, then uses its
 * data-source attribute name to fetch a ScorChartDataSource stored on the current user. It
 * refreshes that source with this action's Resource, a connection and the request, and returns the
 * chart data, tagged with the chart id, inside a Result. A missing parameter or a missing data
 * source is logged and answered with null.
 */
package com.zenrivio.scor.ui.tags.chart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAction;
import com.zenrivio.scor.common.CommonBeanResponse;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.reports.FusionChartDataVO;

import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ScorChartAction extends CommonAction {

	/** Logger */
	private static final Logger logger = Logger.getLogger(ScorChartAction.class);

	/**
	 * Package-visible and set through setResource. It is handed to the data source on every
	 * refresh, so null is passed on if it was never set.
	 */
	Resource resource;

	public Response executeScorRefreshChart(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// get current user
		OrionUser user = UserUtil.getOrionUser(req);

		Gson gson = new Gson();

		String chartTagAttrVOString = req
				.getParameter("chartTagAttrVO");
		if (chartTagAttrVOString == null) {
			logger.error("chartTagAttrVOString is null");
			return null;
		}

		ChartTagAttrVO chartTagAttrVO = gson.fromJson(chartTagAttrVOString,
				ChartTagAttrVO.class);

		String chartDatasource = chartTagAttrVO.getDsAttr();

		// The attribute name comes from the request JSON. An object of another type stored under
		// that name makes this cast throw ClassCastException.
		ScorChartDataSource dataSource = (ScorChartDataSource) user
				.getAttribute(chartDatasource);
		if (dataSource == null) {
			logger.error("Chart datasource attribute is not set");
			return null;
		}

		dataSource.setResource(getResource());
		dataSource.refresh(getConnection(), req);

		Result<FusionChartDataVO> result = new Result<FusionChartDataVO>();
		FusionChartDataVO chartDataVO = dataSource.getFusionChartDataVO();
		chartDataVO.setChartId(chartTagAttrVO.getChartId());
	    // The anonymous TypeToken subclass keeps the generic argument FusionChartDataVO, which a
	    // plain class literal would lose to erasure.
	    Type type = new TypeToken<Result<FusionChartDataVO>>(){}.getType();
		res.setContentType("text/xml; charset=UTF-8");
		result.setResult(chartDataVO);
		return new CommonBeanResponse(result, type);
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

}

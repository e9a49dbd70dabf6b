/*
 * Chart dashboard element that builds its chart data from a ScorQueryChartDataSource, caches it,
 * and renders it by including a configured web page. Calling getData marks the element for a
 * forced refresh. The next getChartDataSource then rebuilds the data with a zero result age limit,
 * and renderHTML clears the flag once the include returns. renderHTML also publishes the data
 * source on the user and chart settings on the request for the included page.
 */
package com.zenrivio.scor.customdashboard.element;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.ui.dashboard.ExpiringDashboardElement;
import com.zenrivio.scor.auth.ScorAuthorization;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.exception.ScorException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ScorDashboardElement extends AbstractScorDashboardElement implements ExpiringDashboardElement {

	/**
	 * Default age limit for cached query results: 300000 ms, which is 5 minutes.
	 */
	private static final long MAX_AGE_QUERY_RESULTS_REFRESH_MSEC = 300000L;


	private static final long serialVersionUID = 1L;

	private QueryChartDataSource chartDataSource;

	private ScorQueryChartDataSource scorQueryChartDataSource;

	private String drillDownURI;

	private String displayKey;

	private String context;

	private String tableName;

	private  String uri;

	private static final Logger logger = Logger.getLogger(ScorDashboardElement.class);

	/**
	 * Set by getData and cleared only at the end of a successful renderHTML.
	 */
	private boolean forceRefresh = false;

	/**
	 * Age limit applied after rendering; replaced by the request's refreshIntervalMillis attribute
	 * when one is present.
	 */
	private long maxQueryResultAgeMillis = MAX_AGE_QUERY_RESULTS_REFRESH_MSEC;

	private ScorAuthorization authorizationBean;
	
	private String featureEnabledConfigProp;

	public String getTableName() {
		return tableName;
	}

	public void setTableName( String tableName ) {
		this.tableName = tableName;
	}

	/**
	 * Both URI getters pass the stored value and the current user through
	 * CommonUtilities.appendSecToken, while the include in renderHTML uses the raw fields.
	 */
	public String getDrillDownURI() {
		return CommonUtilities.appendSecToken(drillDownURI, getUser());
	}

	public void setDrillDownURI(String drillDownURI) {
		this.drillDownURI = drillDownURI;
	}

	public ScorQueryChartDataSource getScorQueryChartDataSource() {
		return scorQueryChartDataSource;
	}

	public void setScorQueryChartDataSource(ScorQueryChartDataSource scorQueryChartDataSource) {
		this.scorQueryChartDataSource = scorQueryChartDataSource;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getUri() {
		return CommonUtilities.appendSecToken(uri, getUser());
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String getDisplayName(Locale locale) {
		return getResource().getString(displayKey, locale);
	}

	public void setDisplayKey(String displayKey) {
		this.displayKey = displayKey;
	}

	public synchronized void getData(HttpServletRequest request) throws ServletException {
		forceRefresh = true;
	}

	protected synchronized boolean isForceRefresh() {
		return forceRefresh;
	}

	@Override
	public synchronized QueryChartDataSource getChartDataSource() {

		// A failed fetch is logged and leaves the previous data source in place, which may still
		// be null, so callers must handle null.
		if (chartDataSource == null || isForceRefresh() ) {
			//Chart data source must be refreshed on new query or force refresh scenario.
			scorQueryChartDataSource.setUser(getUser());
			try {
				chartDataSource = scorQueryChartDataSource.getChartData();
			} catch (Exception e) {
				logger.error("Error getting chart data source", e);
			}
		}
		// A forced refresh sets the limit to 0 so cached results are not reused; otherwise the
		// fixed 5-minute default applies, not maxQueryResultAgeMillis.
		if (chartDataSource != null) {
			chartDataSource.setMaxQueryResultAgeMillis(
					isForceRefresh() ? 0 : MAX_AGE_QUERY_RESULTS_REFRESH_MSEC);
		}
		return chartDataSource;
	}

	public synchronized void renderHTML(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DashboardElementException {


		Long refreshIntervalMillis = (Long) request.getAttribute("refreshIntervalMillis");
		if (refreshIntervalMillis != null) {
			maxQueryResultAgeMillis = refreshIntervalMillis.longValue();
		}

		OrionUser user = getUser();
		QueryChartDataSource datasource = getChartDataSource();

		// Without an element URI or a data source nothing can be rendered, and a
		// DashboardElementException is raised instead.
		if (getURI() != null && datasource != null) {

			// The data source is stored on the user under a key built from this element's URI base
			// string, and that key name goes into the request for the included page.
			String datasourceAttr = "orion.dashboard.chart.datasource." + getURI().getURIBaseString();
			user.setAttribute(datasourceAttr, datasource);
			request.setAttribute("datasourceAttr", datasourceAttr);
			request.setAttribute("chartId", datasource.toString());

			request.setAttribute("title", datasource.getChartTitle());
			request.setAttribute("chartWidth", getWidth());
			request.setAttribute("chartHeight", getHeight());
			request.setAttribute("drillDownURI", getDrillDownURI());

			ServletUtil.include(request, response, new WebAppUrl(context, uri));

			// Reset only after the include returns, so an exception during rendering leaves the
			// refresh pending for the next call.
			forceRefresh = false;

			// Applied after rendering, so the zero limit of a forced refresh holds during this
			// render. Later expiry checks use the request's interval, e.g. 60000 ms, or the
			// 5-minute default until getChartDataSource runs again.
			datasource.setMaxQueryResultAgeMillis(maxQueryResultAgeMillis);
		}
		else {
			throw new DashboardElementException();
		}

	}

	/* (non-Javadoc)
	 * @see com.zenrivio.orion.core.ui.dashboard.ExpiringDashboardElement#hasExpired(javax.servlet.http.HttpServletRequest)
	 */
	public synchronized Boolean hasExpired(HttpServletRequest request) {
		// No data source has been built yet, so there is nothing to expire.
		if ( chartDataSource == null ) {
			return false;
		}
		else {
			try {
				return chartDataSource.hasExpired();
			}
			catch (SexpException e) {
				// The SexpException is wrapped in ScorException, which must be unchecked because
				// this method declares no checked exceptions.
				throw new ScorException( "error determining if a query dashboard element has expired", e );
			}
		}
	}

	public void setAuthorizationBean(ScorAuthorization authorizationBean) {
		this.authorizationBean = authorizationBean;
	}

	public ScorAuthorization getAuthorizationBean() {
		return authorizationBean;
	}

	/**
	 * With no property name configured the feature counts as enabled. Otherwise Boolean.valueOf
	 * gives true only for the text "true" in any letter case, so values such as "yes", an empty
	 * string or null disable it.
	 */
	public boolean isFeatureEnabled() {
		if (CommonUtilities.isNotEmpty(this.getFeatureEnabledConfigProp())) {
			String isFeatureEnabled = getConfigLoader().getConfigParamFor(this.getFeatureEnabledConfigProp()).getValue();
			return Boolean.valueOf(isFeatureEnabled);
		} else {
			return true;
		}
	}

	public void setFeatureEnabledConfigProp(String featureEnabledConfigProp) {
		this.featureEnabledConfigProp = featureEnabledConfigProp;
	}

	public String getFeatureEnabledConfigProp() {
		return featureEnabledConfigProp;
	}
	
}

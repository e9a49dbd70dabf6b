/*
 * Base class for dashboard chart sources. A subclass supplies the query-based chart through
 * getChartData, and refresh turns it into a FusionChartDataVO with the chart title as caption and
 * one label-and-value entry per chart element. The result is kept until the next successful
 * refresh, and locale lookups go through an injected LocaleService.
 */
package com.zenrivio.scor.customdashboard.chartdatasource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.data.QueryDataSourceFactory;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reports.FusionChartDataVO;
import com.zenrivio.scor.ui.tags.chart.ScorChartDataSource;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class ScorQueryChartDataSource implements ScorChartDataSource
{

	private QueryDataSourceFactory factory;
	private OrionUser user;
	private Resource resource;

	/** The chart's data as of the last refresh. */
	private FusionChartDataVO fusionChartDataVO = new FusionChartDataVO();

	/**
	 * Stays null until set, so getUserLocale and getServerLocale throw NullPointerException if
	 * called before injection.
	 */
	private LocaleService localeService = null;

	public LocaleService getLocaleService()
	{
		return localeService;
	}

	public void setLocaleService(LocaleService localeService)
	{
		this.localeService = localeService;
	}

	protected Locale getUserLocale(OrionUser user)
	{
		return getLocaleService().resolveLocale(user);
	}

	protected Locale getServerLocale()
	{
		return getLocaleService().resolveLocale();
	}

	public abstract QueryChartDataSource getChartData() throws Exception;

	public QueryDataSourceFactory getFactory()
	{
		return factory;
	}

	public void setFactory(QueryDataSourceFactory factory)
	{
		this.factory = factory;
	}

	public OrionUser getUser()
	{
		return user;
	}

	public void setUser(OrionUser user)
	{
		this.user = user;
	}

	public Resource getResource()
	{
		return resource;
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	/**
	 * Computes the chart again for its user: one data entry per chart item, its label and its
	 * value.
	 */
	@Override
	public void refresh(Connection connection, HttpServletRequest req)
	{
		try
		{
			// Called on every refresh, so the chart is rebuilt from whatever the subclass returns
			// each time.
			QueryChartDataSource chart = getChartData();
			FusionChartDataVO chartData = new FusionChartDataVO();
			chartData.setCaption(chart.getChartTitle());
			for (ChartElement item : chart.getChartData().getAllChildren())
			{
				// LinkedHashMap keeps label ahead of value in iteration order.
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("label", item.getItem());
				// Only the first value is used, so values [12, 7] give 12; an element with no
				// values gets a null value.
				entry.put("value", item.getValues().isEmpty() ? null : item.getValues().get(0));
				chartData.getData().add(entry);
			}
			// The field is replaced only after every entry is built, so a failure leaves the
			// previous data in place.
			fusionChartDataVO = chartData;
		}
		catch (Exception e)
		{
			// ScorException is thrown from a method with no throws clause, so it must be
			// unchecked; the original cause is kept.
			throw new ScorException("The chart could not be computed.", e);
		}
	}

	@Override
	public FusionChartDataVO getFusionChartDataVO()
	{
		return fusionChartDataVO;
	}
}

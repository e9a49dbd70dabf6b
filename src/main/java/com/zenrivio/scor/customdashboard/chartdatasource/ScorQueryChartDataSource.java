package com.zenrivio.scor.customdashboard.chartdatasource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.data.QueryDataSourceFactory;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * Base for chart data sources. Its factory, user, resource and locale service are set from outside
 * before getChartData is called.
 */
public abstract class ScorQueryChartDataSource
{

	private QueryDataSourceFactory factory;
	private OrionUser user;
	private Resource resource;

	private LocaleService localeService = null;

	public LocaleService getLocaleService()
	{
		return localeService;
	}

	public void setLocaleService(LocaleService localeService)
	{
		this.localeService = localeService;
	}

	/**
	 * Needs a locale service to be set first, or this call fails with a NullPointerException.
	 */
	protected Locale getUserLocale(OrionUser user)
	{
		return getLocaleService().resolveLocale(user);
	}

	protected Locale getServerLocale()
	{
		return getLocaleService().resolveLocale();
	}

	/**
	 * Subclasses build the chart data, usually from the factory and user set on this object.
	 */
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

}

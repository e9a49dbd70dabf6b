package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonConstants;

import java.util.Locale;

/**
 * A filter of a plug-in data source: an id, the resource key of its display name, and the
 * condition it adds to the data source's query as a prepared WHERE fragment with its bind values.
 * A filter built without a condition matches every row (" 1=1 " with no bind values), so its
 * clause can always be appended to a query.
 */
public class ScorFilter extends DataSourceFilter
{
	/**
	 * Condition of a filter that matches every row.
	 */
	private static final String MATCH_ALL_CLAUSE = " 1=1 ";

	private final String id;
	private final String key;
	private final Resource resource;
	private final Locale locale;
	/**
	 * These defaults make a filter without a condition still usable: its clause matches every row
	 * and it has nothing to bind.
	 */
	private String wherePreparedClause = MATCH_ALL_CLAUSE;
	private Object[] preparedParams = new Object[0];

	/**
	 * The "all times" filter, which matches every row; its id and name key are
	 * CommonConstants.SCOR_TIME_ALL_TIMES.
	 */
	public ScorFilter(Resource resource, Locale locale)
	{
		// The same constant is both the id and the resource key, so the name is looked up under
		// the id itself.
		this(CommonConstants.SCOR_TIME_ALL_TIMES, CommonConstants.SCOR_TIME_ALL_TIMES, resource, locale);
	}

	/**
	 * A filter that matches every row.
	 *
	 * @param id       id of the filter
	 * @param key      resource key of the filter's name
	 * @param resource message bundle of the name
	 * @param locale   locale of the name
	 */
	public ScorFilter(String id, String key, Resource resource, Locale locale)
	{
		this.id = id;
		this.key = key;
		this.resource = resource;
		this.locale = locale;
	}

	/**
	 * A filter with a fixed condition that has no bind values.
	 *
	 * @param wherePreparedClause the SQL condition, for example "EXECUTION_STATUS =1"
	 */
	public ScorFilter(String id, String key, Resource resource, Locale locale, String wherePreparedClause)
	{
		this(id, key, resource, locale);
		this.wherePreparedClause = wherePreparedClause;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * @return the filter's display name in the filter's locale
	 */
	public String getName()
	{
		// The key is resolved on every call, against the resource and locale given at
		// construction.
		return resource.getString(key, locale);
	}

	/**
	 * @return the SQL condition, with a "?" for each of the prepared params
	 */
	public String getWherePreparedClause()
	{
		return wherePreparedClause;
	}

	/**
	 * A subclass that changes the clause must keep its number of "?" equal to the length of the
	 * prepared params, or binding fails.
	 */
	protected void setWherePreparedClause(String wherePreparedClause)
	{
		this.wherePreparedClause = wherePreparedClause;
	}

	/**
	 * @return the values bound to the "?" of the condition, in order; empty when it has none
	 */
	public Object[] getPreparedParams()
	{
		// A copy of the array, so a caller cannot change the filter's bind values. The elements
		// themselves are shared.
		return preparedParams.clone();
	}

	protected void setPreparedParams(Object[] preparedParams)
	{
		// Null becomes an empty array, so getPreparedParams never returns null.
		this.preparedParams = preparedParams == null ? new Object[0] : preparedParams.clone();
	}
}

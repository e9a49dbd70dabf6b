/*
 * Serves rows of the scor_cpe_apps table as a filterable, quick-searchable list. Setting a filter
 * id or a search string runs verifyFilter. It looks up the filter with that id in the configured
 * list and turns it into a WHERE test on FOUND_METHOD (values 1 to 4, or no test). It ANDs that
 * test with an OR of substring matches over app name, vendor and CPE name, then resets paging. The
 * selected filter and the builder's condition are shared state recomputed on each such call, so
 * setFilters must run before setFilterID for the id to resolve.
 */
package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.DefaultSortable;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ops.SexpContains;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpOr;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.core.sexp.SexpUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;

import java.util.LinkedList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CpeAppsDS extends QueryListDataSource implements Filterable,QuickSearchable, DefaultSortable{
	private static final Logger logger = SCLogger.getLogger();
	private DataSourceFilter filter;
	private String filterID;
    private String quickSearch;
    /**
     * Starts empty, so until setFilters is called no id can match and only the quick search shapes
     * the condition.
     */
    private List<DataSourceFilter> filters = new LinkedList<DataSourceFilter>();;
	private String defaultSortOrder;
	private Resource m_resource;

	public CpeAppsDS() throws SexpException {
		super(QueryDSHelper.createSelectableQueryBuilder("scor_cpe_apps"));
		
		
	
	}
	@Override
	public void setFilter(String filterID) {
		// Delegates so that choosing a filter also rebuilds the query condition.
		setFilterID(filterID);
	}
	
	public Resource getResource() {
		return m_resource;
	}
	public void setResource(Resource resource) {
		m_resource = resource;
	}
	
	public String getDefaultSortOrder()
	{
		return defaultSortOrder;
	}
	
	public void setDefaultSortOrder(String defaultSortOrder)
	{
		this.defaultSortOrder = defaultSortOrder;
	}

	@Override
	@NotNull
	public List<DataSourceFilter> getFilters() {
        // Hands out copies carrying this data source's current locale instead of the stored
        // filters; entries that are not CpeMethodGeneratedFilter are left out.
        List<DataSourceFilter> tempFilters = new LinkedList<DataSourceFilter>();
        for (DataSourceFilter f : filters)
        {
	        if (f instanceof CpeMethodGeneratedFilter)
	        {
	        	CpeMethodGeneratedFilter newFilter = new CpeMethodGeneratedFilter((CpeMethodGeneratedFilter)f);
	            newFilter.setLocale(getLocale());
	            tempFilters.add(newFilter);
	        }
        }
		return tempFilters;
	}
	@Override
	public void setFilters(List<DataSourceFilter> filters) {
        // Replacing the list does not rerun verifyFilter, so the current filter and condition stay
        // until the id or search string changes.
        this.filters = filters;
	}
	
	@Override
	public String getSearchString() {
		return quickSearch;
	}
	@Override
	public void setSearchString(String search) {
		quickSearch = search;
		// Rebuilding here makes the new search take effect at once and sends paging back to the
		// first row.
		verifyFilter();	
	}
	
	public synchronized DataSourceFilter getFilter() {
		return filter;
	}

	public String getFilterID() {
		return filterID;
	}

	public void setFilterID( String filterID) {
		this.filterID = filterID;
		verifyFilter();
	}
	
	/**
	 * Locks the instance like getFilter, so getFilter never reads the filter field partway through
	 * this update.
	 */
	private synchronized void verifyFilter()
	{
		
		DataSourceFilter newFilter = null;

		for ( DataSourceFilter currentFilter : filters) {
			// The first filter with an equal id wins; a null filterID matches nothing because
			// String.equals(null) is false, leaving the filter null.
			if ( currentFilter.getId().equals( getFilterID() ) ) {
				newFilter = currentFilter;
				break;
			}
		}

		this.filter = newFilter;

		// With no filter or the "none" filter the condition is cleared, so only the quick search
		// can restrict rows.
		if ( this.filter == null ) {
			getQueryBuilder().setCondition(null);
		} else if ( "scor.cpe.cpeapps.filter.none".equals( this.filter.getId() ) ) {
			getQueryBuilder().setCondition(null);
		}
		else if ( "scor.cpe.cpeapps.filter.Canonical".equals( this.filter.getId() ) ) {
			// Canonical maps to FOUND_METHOD = 1; the branches below map Custom, Generated and
			// ManagedCustom to 2, 3 and 4.
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("scor_cpe_apps.FOUND_METHOD"));
			equals.addChild( new SexpLong(1L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		else if ( "scor.cpe.cpeapps.filter.Custom".equals( this.filter.getId() ) ) {
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("scor_cpe_apps.FOUND_METHOD"));
			equals.addChild( new SexpLong(2L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		else if ( "scor.cpe.cpeapps.filter.Generated".equals( this.filter.getId() ) ) {
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("scor_cpe_apps.FOUND_METHOD"));
			equals.addChild( new SexpLong(3L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		else if ( "scor.cpe.cpeapps.filter.ManagedCustom".equals( this.filter.getId() ) ) {
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("scor_cpe_apps.FOUND_METHOD"));
			equals.addChild( new SexpLong(4L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		
		// combine the selected filter's condition with the quick search condition
		Sexp qs = getQuickSearchSexp();
		// Reads back the condition the branch above just set; with no filter, null is used so an
		// older condition is not carried over. Example: filter Custom and search "ssl" give
		// FOUND_METHOD = 2 AND (APP_NAME, APP_VENDOR or CPE_NAME contains "ssl").
		Sexp filter  = this.filter == null ? null : getQueryBuilder().getConditionSexp();

		getQueryBuilder().setCondition( SexpUtil.and(filter, qs) );
		// A new condition can change the row count, so the listing restarts at index 0.
		setStartIndex(0);
	}
	
	private Sexp getQuickSearchSexp()
	{
		// Stays null when the search string is null or empty, meaning no search term.
		SexpOr or = null;
		if ( !StringUtils.isEmpty(quickSearch) )
		{			
			or = new SexpOr();
			// Each column gets its own contains test, and a match in any one of them keeps the
			// row.
			String [] props = new String[] {"scor_cpe_apps.APP_NAME", "scor_cpe_apps.APP_VENDOR", "scor_cpe_apps.CPE_NAME"};
			for ( String prop : props)
			{
				SexpContains cont = new SexpContains();
				cont.addChildren(new Sexp[]{new SexpProp(prop), new SexpString(quickSearch)});
				or.children().add(cont);
			}
		}
		return or;

	}

	@Override
	public String getRegisteredTypeName() {
		return "Cpe Applications Listing";
	}

		
}

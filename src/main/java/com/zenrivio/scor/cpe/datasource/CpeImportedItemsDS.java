/*
 * Serves the latest available CPE names from the SCOR_VW_CPE_LATEST_NAMES_AVAILABLE view as a
 * filterable, quick-searchable list of vendor, product, version, CPE 2.3 name and import type. A
 * static factory fixes the view and the selected columns before construction. setFilterID,
 * setFilter and setSearchString each run verifyFilter, which looks up the filter by id and maps it
 * to an ImportType test (1 to 3, or none). verifyFilter ANDs that test with an OR of substring
 * matches over product, vendor and version, then resets paging. The selected filter and the query
 * condition are shared state recomputed by each of those calls.
 */
package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.DefaultSortable;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ops.SexpContains;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpOr;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.core.sexp.SexpUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;

import java.util.LinkedList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CpeImportedItemsDS extends QueryListDataSource implements Filterable,QuickSearchable, DefaultSortable{
	
	private static final Logger logger = SCLogger.getLogger();
	private DataSourceFilter filter;
	private String filterID;
    private String quickSearch;
    private List<DataSourceFilter> filters = new LinkedList<DataSourceFilter>();;
	private String defaultSortOrder;
	private Resource m_resource;
	
	/**
	 * Serves as the query target and as the prefix of every property name used in selections and
	 * conditions.
	 */
	private static final String IMPORTED_ITEMS = "SCOR_VW_CPE_LATEST_NAMES_AVAILABLE";
	
	
	
	public CpeImportedItemsDS() throws SexpException {
		// The builder must exist before the superclass constructor runs, which is why it comes
		// from a static method.
		super(createsSelectableQueryBuilder(IMPORTED_ITEMS));
		
	
	}
	
	/**
	 * Builds a query over the view that selects five columns in a fixed order; a SexpException
	 * during setup is rethrown as an unchecked RuntimeException, so callers never see the checked
	 * exception.
	 */
	public static QueryBuilder createsSelectableQueryBuilder( String target)
    {
        QueryBuilder builder = new QueryBuilder();
        builder.setUseUID(false);
        try
        {
            // The target name comes from the argument, while setTarget below uses the
            // IMPORTED_ITEMS constant; the constructor passes that same constant, so both agree.
            builder.setTargetName(target);
            
    		// Overrides the false set above for every builder this method returns.
    		builder.setUseUID(true);
    		builder.setTarget(IMPORTED_ITEMS);
    		SexpSelect select = new SexpSelect();
    		SexpProp vendorProp = new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeVendor");
    		SexpProp productProp = new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeProduct");
    		SexpProp versionProp = new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeVersion");
    		SexpProp cpe23NameProp = new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpe23Name");
    		SexpProp importTypeProp = new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType");
    		
    		select.addChild(vendorProp);
    		select.addChild(productProp);
    		select.addChild(versionProp);
    		select.addChild(cpe23NameProp);
    		select.addChild(importTypeProp);
    		builder.setSelection(select);
        }
        catch ( SexpException e)
        {
        	// Wrapping keeps the checked exception out of the method signature.
        	throw new RuntimeException(e);
        }

        
        
        return builder;
    }
	

	@Override
	public void setFilter(String filterID) {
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
	public @NotNull
	List<DataSourceFilter> getFilters() {
        // Returns locale-stamped copies of the stored CpeImportTypeFilter entries; filters of any
        // other type are left out.
        List<DataSourceFilter> tempFilters = new LinkedList<>();
        for (DataSourceFilter f : filters)
        {
        	if (f instanceof CpeImportTypeFilter)
        	{
        		CpeImportTypeFilter newFilter = new CpeImportTypeFilter((CpeImportTypeFilter)f);
        		newFilter.setLocale(getLocale());
        		tempFilters.add(newFilter);
        	}
        }
		return tempFilters;
	}
	
	@Override
	public String getSearchString() {
		return quickSearch;
	}
	@Override
	public void setSearchString(String search) {
		quickSearch = search;
		verifyFilter();
	}
	
	public synchronized DataSourceFilter getFilter() {
		return filter;
	}

	public String getFilterID() {
		return filterID;
	}

	@Override
	public void setFilters(List<DataSourceFilter> filters) {
        // Does not rerun verifyFilter, so the current filter and condition remain until the id or
        // search string changes.
        this.filters = filters;
	}
	
	public void setFilterID( String filterID) {
		this.filterID = filterID;
		verifyFilter();
	}

	@Override
	public String getRegisteredTypeName() {
		// The table name is looked up by message key for the current locale; getResource returns
		// null until setResource has been called.
		return ScorUtilities.getMsg(getResource(), getLocale(), "scor.cpe.exportCPERatings.tableNameCpeDictionaries.text");
	}
	
	/**
	 * Locks the instance like getFilter, so the filter field is not read partway through this
	 * update.
	 */
	private synchronized void verifyFilter()
	{
		DataSourceFilter newFilter = null;

		for ( DataSourceFilter currentFilter : filters) {
			// The first id match wins; with no match, or a null filterID, the filter becomes null.
			if ( currentFilter.getId().equals( getFilterID() ) ) {
				newFilter = currentFilter;
				break;
			}
		}

		this.filter = newFilter;

		// No filter or the "none" filter clears the condition, leaving only the quick search to
		// restrict rows.
		if ( this.filter == null ) {
			getQueryBuilder().setCondition(null);
		} else if ( "scor.cpe.cpeimport.filter.none".equals( this.filter.getId() ) ) {
			getQueryBuilder().setCondition(null);
		}
		else if ( "scor.cpe.cpeimport.filter.Canonical".equals( this.filter.getId() ) ) {
			// Canonical maps to ImportType = 1; Custom and ManagedCustom below map to 2 and 3.
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType"));
			equals.addChild( new SexpLong(1L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		else if ( "scor.cpe.cpeimport.filter.Custom".equals( this.filter.getId() ) ) {
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType"));
			equals.addChild( new SexpLong(2L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		else if ( "scor.cpe.cpeimport.filter.ManagedCustom".equals( this.filter.getId() ) ) {
			SexpWhere where = new SexpWhere();
			SexpEquals equals = new SexpEquals();
			equals.addChild(new SexpProp("SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.ImportType"));
			equals.addChild( new SexpLong(3L));
			where.addChild(equals);

			getQueryBuilder().setCondition(where);
		}
		
		// combine the selected filter's condition with the quick search condition
		Sexp qs = getQuickSearchSexp();
		// Reads back the condition set by the branch above; with no filter, null is used so an
		// older condition is dropped. Example: filter ManagedCustom with search "java" gives
		// ImportType = 3 AND (product, vendor or version contains "java").
		Sexp filter  = this.filter == null ? null : getQueryBuilder().getConditionSexp();

		getQueryBuilder().setCondition( SexpUtil.and(filter, qs) );
		// A changed condition can shrink the result set, so paging restarts at index 0.
		setStartIndex(0);
	}
	
	private Sexp getQuickSearchSexp()
	{
		// Stays null for a null or empty search string, so no search restriction is added.
		SexpOr or = null;
		if ( !StringUtils.isEmpty(quickSearch) )
		{			
			or = new SexpOr();
			// Searches product, vendor and version; cpe23Name and ImportType are selected but not
			// searched.
			String [] props = new String[] {"SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeProduct",
					"SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeVendor",
					"SCOR_VW_CPE_LATEST_NAMES_AVAILABLE.cpeAttributeVersion"};
			for ( String prop : props)
			{
				SexpContains cont = new SexpContains();
				cont.addChildren(new Sexp[]{new SexpProp(prop), new SexpString(quickSearch)});
				or.children().add(cont);
			}
		}
		return or;

	}
	

}

/*
 * Builds and updates the query behind a list of systems with CPE inventory, read from the
 * SCOR_VW_CPE_SYSTEMS view with node name, agent GUID, inventory fetch time and actions columns.
 * Setting a filter ID or a search string runs verifyFilter. It turns the chosen time filter into a
 * newer-than condition on the fetch time and joins it with a text search on node name and agent
 * GUID. setFilters must come before a filter ID is chosen, and setResource before the table name
 * is asked for.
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
import com.zenrivio.orion.core.query.sexp.ops.SexpNewerThan;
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

/**
 * Class to export CPE Rating data
 *
 */
public class CpeSystemsDS extends QueryListDataSource implements Filterable, QuickSearchable, DefaultSortable {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * The view's inventory fetch time column, selected and used by the time filters.
     */
    private static final String SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME = "SCOR_VW_CPE_SYSTEMS.INVENTORY_FETCH_TIME";
    /**
     * Filter chosen by the user.
     */
    private DataSourceFilter filter;
    /**
     * Text from the quick search box; when null or empty, no search clause is built.
     */
    private String quickSearch;
    /**
     * Filters that will be provided in the filter drop-down menu.
     */
    private List<DataSourceFilter> filters = new LinkedList<>();
    private String defaultSortOrder;
    private Resource m_resource;

    public CpeSystemsDS() throws SexpException {
        super(createSelectableQueryBuilder("SCOR_VW_CPE_SYSTEMS"));
    }

    /**
     * The target name comes from the argument, but the target itself and every column are fixed to
     * SCOR_VW_CPE_SYSTEMS. UID use is turned off and then on, so the builder ends with it on.
     */
    public static QueryBuilder createSelectableQueryBuilder(String target) {
        QueryBuilder builder = new QueryBuilder();
        builder.setUseUID(false);
        try {
            builder.setTargetName(target);
            builder.setUseUID(true);
            builder.setTarget("SCOR_VW_CPE_SYSTEMS");
            SexpSelect select = new SexpSelect();
            SexpProp nodenameProp = new SexpProp("SCOR_VW_CPE_SYSTEMS.nodename");
            SexpProp agentGuidProp = new SexpProp("SCOR_VW_CPE_SYSTEMS.agentguid");
            SexpProp inventoryFetchTimeProp = new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME);
            SexpProp actionsProp = new SexpProp("SCOR_VW_CPE_SYSTEMS.ACTIONS");
            select.addChild(nodenameProp);
            select.addChild(agentGuidProp);
            select.addChild(inventoryFetchTimeProp);
            select.addChild(actionsProp);
            builder.setSelection(select);
            return builder;
        } catch (com.zenrivio.orion.core.query.sexp.SexpException e) {
            // SexpException is rethrown unchecked, so callers do not have to handle it.
            throw new RuntimeException(e);
        }
    }


    @Override
    public void setFilter(String filterID) {
        setFilterID(filterID);
    }

    @Override
    public Resource getResource() {
        return m_resource;
    }

    @Override
    public void setResource(Resource resource) {
        m_resource = resource;
    }

    @Override
    public String getDefaultSortOrder() {
        return defaultSortOrder;
    }

    @Override
    public void setDefaultSortOrder(String defaultSortOrder) {
        this.defaultSortOrder = defaultSortOrder;
    }

    @Override
    @NotNull
    public List<DataSourceFilter> getFilters() {
        // Returns fresh copies carrying the current locale, and only of CpeAppSystemTimeFilter
        // entries; other types are dropped, and an empty result is returned rather than null.
        List<DataSourceFilter> tempFilters = new LinkedList<>();
        for (DataSourceFilter f : filters) {
            if (f instanceof CpeAppSystemTimeFilter) {
                CpeAppSystemTimeFilter newFilter = new CpeAppSystemTimeFilter((CpeAppSystemTimeFilter) f);
                newFilter.setLocale(getLocale());
                tempFilters.add(newFilter);
            }
        }
        return tempFilters;
    }

    /**
     * Must be called before setFilterID, because verifyFilter looks filter IDs up in this list.
     */
    public void setFilters(List<DataSourceFilter> filters) {
        this.filters = filters;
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

    @Override
    public synchronized DataSourceFilter getFilter() {
        return filter;
    }

    private String filterID;

    @Override
    public String getFilterID() {
        return filterID;
    }

    @Override
    public void setFilterID(String filterID) {
        this.filterID = filterID;
        verifyFilter();
    }

    /**
     * This should be called when we change the quick search string or filter chosen from the drop-down menu.
     */
    private synchronized void verifyFilter() {
        DataSourceFilter newFilter = null;
        for (DataSourceFilter currentFilter : this.filters) {
            // A null filter ID never matches, so the condition is cleared.
            if (currentFilter.getId().equals(getFilterID())) {
                newFilter = currentFilter;
                break;
            }
        }
        this.filter = newFilter;


        if (this.filter == null) {
            this.getQueryBuilder().setCondition(null);
        } else if ("scor.cpe.cpeappsSystem.filter.none".equals(this.filter.getId())) {
            this.getQueryBuilder().setCondition(null);
        } else if ("scor.cpe.cpeappsSystem.filter.hour".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(3600000)));
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeappsSystem.filter.day".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(86400000)));
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeappsSystem.filter.week".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(604800000)));
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeappsSystem.filter.month".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(2592000000l)));
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeappsSystem.filter.quarter".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(7862400000l)));
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeappsSystem.filter.year".equals(this.filter.getId())) {
            SexpWhere where = new SexpWhere();
            where = new SexpWhere(new SexpNewerThan(new SexpProp(SCOR_VW_CPE_SYSTEMS_INVENTORY_FETCH_TIME), new SexpLong(31536000000l)));
            this.getQueryBuilder().setCondition(where);
        }
        // A filter ID found in the list but not handled above leaves the previous condition in
        // place, and that condition is then read back as the filter part.
        Sexp qs = getQuickSearchSexp();
        Sexp filter = this.filter == null ? null : this.getQueryBuilder().getConditionSexp();
        // Joins the time condition and the search OR with and.
        this.getQueryBuilder().setCondition(SexpUtil.and(filter, qs));
        // The start index goes back to 0 because a changed condition changes which rows the query
        // returns.
        setStartIndex(0);
    }

    /**
     * Gives an OR of contains tests on nodename and agentguid. For example, a partial GUID matches
     * systems whose agent GUID contains it.
     */
    private Sexp getQuickSearchSexp() {
        SexpOr or = null;

        if (!StringUtils.isEmpty(quickSearch)) {
            or = new SexpOr();
            String[] props = new String[]{"SCOR_VW_CPE_SYSTEMS.nodename", "SCOR_VW_CPE_SYSTEMS.agentguid"};
            for (String prop : props) {
                SexpContains cont = new SexpContains();
                cont.addChildren(new Sexp[]{new SexpProp(prop), new SexpString(quickSearch)});
                or.children().add(cont);
            }
        }
        return or;
    }

    @Override
    public String getRegisteredTypeName() {
        // Looks up a localized table name through the stored resource and locale, so setResource
        // must be called before this.
        return ScorUtilities.getMsg(getResource(), getLocale(), "scor.cpe.exportCPERatings.tableNameBySYSTEM.text");
    }
}

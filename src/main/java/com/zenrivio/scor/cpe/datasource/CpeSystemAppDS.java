/*
 * Builds and updates the query behind a list of CPE applications per system, read from the
 * SCOR_VW_CPE_APPS_SYSTEM view. The constructors fix the selected columns. setFilterID, setFilter
 * and setSearchString then rebuild the condition through verifyFilter, which joins three parts: a
 * FOUND_METHOD condition from the chosen drop-down filter, a text search over three columns, and
 * an exact agent GUID match when a GUID has been set. verifyComposedFilter is a second path that
 * builds the condition from the list of REST filter IDs and honours exactMatchGuid. The filter
 * list, agent GUID and REST IDs are only read when these rebuilds run, so they must be set first.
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
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class retrieves CPE Applications data grouped by system.
 */
public class CpeSystemAppDS extends QueryListDataSource implements Filterable, QuickSearchable, DefaultSortable {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Filter chosen by the user.
     */
    private DataSourceFilter filter;
    /**
     * Text from the quick search box; when null or empty, getQuickSearchSexp returns null and no
     * search clause is built.
     */
    private String quickSearch;
    /**
     * Filters that will be provided in the filter drop-down menu.
     */
    private List<DataSourceFilter> filters = new LinkedList<>();
    private String defaultSortOrder;
    private Resource m_resource;
    /**
     * Name of the data (SCOR_VW_CPE_APPS_SYSTEM).
     */
    private static final String dataName = "SCOR_VW_CPE_APPS_SYSTEM";
    /**
     * Agent Guid filter received from the rest API.
     */
    private String agentGuid;
    /**
     * Flag to search for the exact agent guid. (if false, will search agent guid containing the agentGuid)
     */
    private boolean exactMatchGuid = true;

    /**
     * Filter IDs received from the REST API.
     */
    private List<String> filterToRestApi = new ArrayList<>();

    /**
     * Selects the five application columns without AGENTGUID.
     */
    public CpeSystemAppDS() throws SexpException {
        super(createSelectableQueryBuilder(dataName, false));
    }

    /**
     * Passing true adds AGENTGUID as a sixth selected column.
     */
    public CpeSystemAppDS(boolean includeAgentGuid) throws SexpException {
        super(createSelectableQueryBuilder(dataName, includeAgentGuid));
    }

    /**
     * Builds the selection only; no condition is set here, that is left to verifyFilter or
     * verifyComposedFilter.
     */
    public static QueryBuilder createSelectableQueryBuilder(String target, boolean includeAgentGuid) {
        QueryBuilder builder = new QueryBuilder();
        builder.setUseUID(false);
        try {
            // target only sets the target name; every column below is built from dataName, so they
            // always name SCOR_VW_CPE_APPS_SYSTEM columns whatever target is passed.
            builder.setTargetName(target);
            SexpSelect select = new SexpSelect();
            SexpProp appName = new SexpProp(dataName + ".APP_NAME");
            SexpProp appVersion = new SexpProp(dataName + ".APP_VERSION");
            SexpProp appVendor = new SexpProp(dataName + ".APP_VENDOR");
            SexpProp cpeName = new SexpProp(dataName + ".CPE_NAME");
            SexpProp foundMethod = new SexpProp(dataName + ".FOUND_METHOD");
            select.addChild(appName);
            select.addChild(appVersion);
            select.addChild(appVendor);
            select.addChild(cpeName);
            select.addChild(foundMethod);
            if (includeAgentGuid) {
                SexpProp agentGuid = new SexpProp(dataName + ".AGENTGUID");
                select.addChild(agentGuid);
            }
            builder.setSelection(select);
            return builder;
        } catch (com.zenrivio.orion.core.query.sexp.SexpException e) {
            // The failure is logged and then rethrown unchecked, so callers of this static method
            // do not have to handle SexpException.
            logger.error(e);
            throw new RuntimeException(e);
        }
    }


    @Override
    public void setFilter(String filterID) {
        // Delegates to setFilterID, so it also rebuilds the query condition.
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
        // Returns fresh copies carrying the current locale, and only of CpeMethodGeneratedFilter
        // entries; entries of other types are dropped, and an empty result is returned rather than
        // null.
        List<DataSourceFilter> tempFilters = new LinkedList<>();
        for (DataSourceFilter f : filters) {
            if (f instanceof CpeMethodGeneratedFilter) {
                CpeMethodGeneratedFilter newFilter = new CpeMethodGeneratedFilter((CpeMethodGeneratedFilter) f);
                newFilter.setLocale(getLocale());
                tempFilters.add(newFilter);
            }
        }
        return tempFilters;
    }

    /**
     * Must be called before setFilterID, because verifyFilter looks filter IDs up in this list;
     * the given list is stored as is.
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
        // Rebuilds the condition with the current filter ID and agent GUID, so both must already
        // be set.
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
     * Builds the condition from the REST filter IDs in filterToRestApi. An empty list leaves the
     * current condition untouched. The IDs map to FOUND_METHOD values as follows: Canonical 1,
     * Custom 2, Generated 3, ManagedCustom 4.
     */
    public void verifyComposedFilter() {

        for (String filterApply : filterToRestApi) {
            SexpWhere where = null;
            switch (filterApply) {
                case "scor.cpe.cpeapps.filter.none":
                    // For none, where stays null, so the null branch below still sets a GUID-only
                    // condition when an agent GUID is present.
                    this.getQueryBuilder().setCondition(null);
                    break;
                case "scor.cpe.cpeapps.filter.Canonical":
                    where = getSexpWhere(dataName, 1);
                    break;
                case "scor.cpe.cpeapps.filter.Custom":
                    where = getSexpWhere(dataName, 2);
                    break;
                case "scor.cpe.cpeapps.filter.Generated":
                    where = getSexpWhere(dataName, 3);
                    break;
                case "scor.cpe.cpeapps.filter.ManagedCustom":
                    where = getSexpWhere(dataName, 4);
                    this.getQueryBuilder().setCondition(where);
                    break;
                default:
                    break;
            }
            // With a found-method condition and a GUID, the GUID test is attached to the same
            // where. exactMatchGuid chooses between equality and a contains test.
            if (CommonUtilities.isNotNull(where)) {
                if (CommonUtilities.isNotNull(this.agentGuid)) {
                    if (this.exactMatchGuid) {
                        SexpEquals equals = getSexpEquals(dataName, this.agentGuid);
                        where.addChild(equals);
                        where.appendAndCriteria(equals);
                    } else {
                        SexpContains contains = getSexpContains(dataName, this.agentGuid);
                        where.addChild(contains);
                        where.appendAndCriteria(contains);
                    }
                }
            } else {
                // Without a found-method condition, the where holds only the GUID test. If there
                // is no GUID either, where stays null and the condition is cleared.
                if (CommonUtilities.isNotNull(this.agentGuid)) {
                    if (this.exactMatchGuid) {
                        where = new SexpWhere();
                        SexpEquals equals = getSexpEquals(dataName, this.agentGuid);
                        where.addChild(equals);
                    } else {
                        where = new SexpWhere();
                        SexpContains contains = getSexpContains(dataName, this.agentGuid);
                        where.addChild(contains);
                    }
                }
            }
            // This runs on every pass, so with several IDs the last entry of filterToRestApi
            // decides the final condition.
            this.getQueryBuilder().setCondition(where);
        }
    }

    /**
     * Builds a test that AGENTGUID contains the given text; it is used when exactMatchGuid is
     * false.
     */
    private SexpContains getSexpContains(String dataName, String agentGuid) {
        SexpContains contains = new SexpContains();
        contains.addChild(new SexpProp(dataName + ".AGENTGUID"));
        SexpString sexpString = new SexpString(agentGuid);
        contains.addChild(sexpString);
        return contains;
    }

    /**
     * Builds a test that AGENTGUID equals the given text exactly.
     */
    private SexpEquals getSexpEquals(String dataName, String agentGuid) {
        SexpEquals equals = new SexpEquals();
        equals.addChild(new SexpProp(dataName + ".AGENTGUID"));
        equals.addChild(new SexpString(agentGuid));
        return equals;
    }

    /**
     * Wraps FOUND_METHOD equality in a where. For example, value 4 gives a where holding
     * FOUND_METHOD = 4.
     */
    private SexpWhere getSexpWhere(String dataName, int value) {
        SexpWhere where = new SexpWhere();
        SexpEquals equals = new SexpEquals();
        equals.addChild(new SexpProp(dataName + ".FOUND_METHOD"));
        equals.addChild(new SexpLong(value));
        where.addChild(equals);
        return where;
    }

    /**
     * This should be called when we change the quick search string or filter chosen from the drop-down menu.
     */
    private synchronized void verifyFilter() {
        // Finds the filter whose ID equals the stored filter ID; the first match wins.
        DataSourceFilter newFilter = null;
        for (DataSourceFilter currentFilter : this.filters) {
            // A null filter ID never matches, so no filter is found and the condition is cleared
            // below.
            if (currentFilter.getId().equals(getFilterID())) {
                newFilter = currentFilter;
                break;
            }
        }
        this.filter = newFilter;
        if (this.filter == null) {
            this.getQueryBuilder().setCondition(null);
        } else {
            //If the filter isn't null, we set the Found_Method.
            setFoundMethod(this.filter.getId());
        }
        Sexp qs = getQuickSearchSexp();
        // Reads back the condition that setFoundMethod just stored. When no filter matched, the
        // filter part is null.
        Sexp filter = this.filter == null ? null : this.getQueryBuilder().getConditionSexp();
        // This path always uses an exact GUID match; exactMatchGuid is only read by
        // verifyComposedFilter.
        if (CommonUtilities.isNullOrEmpty(this.agentGuid)) {
            this.getQueryBuilder().setCondition(SexpUtil.and(filter, qs));
        } else {
            SexpWhere tmp = SexpUtil.and(filter, qs);

            //Condition on the agent guid
            SexpWhere where = new SexpWhere();
            SexpEquals equals = new SexpEquals();
            equals.addChild(new SexpProp(dataName + ".AGENTGUID"));
            equals.addChild(new SexpString(this.agentGuid));
            where.addChild(equals);

            // The final condition is the GUID equality joined by and with the filter and search
            // parts.
            this.getQueryBuilder().setCondition(SexpUtil.and(where, tmp));
        }
        // The start index goes back to 0 because a changed condition changes which rows the query
        // returns.
        setStartIndex(0);
    }

    /**
     * Gives an OR of contains tests, one for each of APP_NAME, APP_VENDOR and CPE_NAME. For
     * example, "java" matches a row whose vendor contains it even if its name does not.
     */
    private Sexp getQuickSearchSexp() {
        SexpOr or = null;

        if (!StringUtils.isEmpty(quickSearch)) {
            or = new SexpOr();
            String[] props = new String[]{dataName + ".APP_NAME", dataName + ".APP_VENDOR", dataName + ".CPE_NAME"};
            for (String prop : props) {
                SexpContains cont = new SexpContains();
                cont.addChildren(new Sexp[]{new SexpProp(prop), new SexpString(quickSearch)});
                or.children().add(cont);
            }
            // getQuickSearchPriorityEquals returns null, so the OR keeps its three clauses.
            SexpEquals priorityEquals = getQuickSearchPriorityEquals();
            if (priorityEquals != null) {
                or.children().add(priorityEquals);
            }
        }
        return or;
    }

    /**
     * Extra condition for the quick search; there is none at present.
     * @return null
     */
    private SexpEquals getQuickSearchPriorityEquals() {
        return null;
    }

    /**
     * Set the column "found_Method" according to the filter choosen by the user.
     *
     * @param filter the filter chosen by the user
     */
    private void setFoundMethod(String filter) {
        // Only none, Canonical, Custom, Generated and ManagedCustom are handled here. For any other ID the
        // condition set before is left in place and is then read back by verifyFilter.
        SexpWhere where;
        where = new SexpWhere();
        if ("scor.cpe.cpeapps.filter.none".equals(filter)) {
            this.getQueryBuilder().setCondition(null);
        } else if ("scor.cpe.cpeapps.filter.Canonical".equals(filter)) {
            SexpEquals equals = new SexpEquals();
            equals.addChild(new SexpProp(dataName + ".FOUND_METHOD"));
            equals.addChild(new SexpLong(1));
            where.addChild(equals);
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeapps.filter.Custom".equals(filter)) {
            SexpEquals equals = new SexpEquals();
            equals.addChild(new SexpProp(dataName + ".FOUND_METHOD"));
            equals.addChild(new SexpLong(2));
            where.addChild(equals);
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeapps.filter.Generated".equals(filter)) {
            SexpEquals equals = new SexpEquals();
            equals.addChild(new SexpProp(dataName + ".FOUND_METHOD"));
            equals.addChild(new SexpLong(3));
            where.addChild(equals);
            this.getQueryBuilder().setCondition(where);
        } else if ("scor.cpe.cpeapps.filter.ManagedCustom".equals(filter)) {
            // Uses getSexpWhere with 4; the three branches above build the same FOUND_METHOD
            // equality inline with 1, 2 and 3.
            this.getQueryBuilder().setCondition(getSexpWhere(dataName, 4));
        }
    }

    /**
     * Has no effect until setFilterID, setSearchString or verifyComposedFilter runs next.
     */
    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    /**
     * Read only by verifyComposedFilter; verifyFilter always matches the GUID exactly.
     */
    public void setExactMatchGuid(boolean exactMatchGuid) {
        this.exactMatchGuid = exactMatchGuid;
    }

    public List<String> getFilterToRestApi() {
        return filterToRestApi;
    }

    /**
     * The list is read by verifyComposedFilter, so it must be set before that call.
     */
    public void setFilterToRestApi(List<String> filterToRestApi) {
        this.filterToRestApi = filterToRestApi;
    }
}

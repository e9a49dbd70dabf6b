/*
 * Backs a paged, filterable datagrid listing the queries of one registered type that the current
 * user can view, narrowed by a name criterion. getResult and getResultLength each run the same two
 * manager calls, the type lookup and then the name filter. The count therefore matches the rows,
 * but the lookup runs once for each. Both criteria come from the JSON passed to setFilter, and the
 * manager must be injected before either query method is called.
 */
package com.zenrivio.scor.queries.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.queries.QueriesConstants;
import com.zenrivio.scor.queries.manager.QueriesManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Queries datasource for use in queries datagrids.
 * 
 */
public class QueriesDS extends CommonDS<OrionQuery> implements Paginated, Filterable {

    private static final long serialVersionUID = 3133704616344567562L;

    private static final String DEFAULT_CRIT = "";

    /**
     * Source of the localized display name; getDisplayName fails if this was never set.
     */
    private Resource resource;

    /**
     * Stays the empty default until a filter's "type" is accepted; with the shown manager, an
     * empty type matches only tables whose registered type is also empty.
     */
    private String registeredTypeUid = DEFAULT_CRIT;

    private Locale locale;

    private QueriesManager queriesManager;
    
    /**
     * The empty default turns off name filtering, since the shown manager then returns the type's
     * whole list.
     */
    private String queryNameCrit = DEFAULT_CRIT;

    /**
     * Empty constructor
     */
    public QueriesDS() {
        super();
    }

    /**
     * Constructor that initilizes the table 
     * 
     * @param dAdapter
     */
    public QueriesDS(DisplayAdapter dAdapter) {
        super((DatabaseMapper) OrionQuery.DB, dAdapter);
    }

    @ConnectionScope
    @Override
    protected List<OrionQuery> getResult() throws Exception {
        List<OrionQuery> listOfQueriesForRegTyp = queriesManager.getQueryListForRegisterType(getUser(), getRegisteredTypeUid());
        return queriesManager.findQueriesWithNameContaining(getQueryNameCrit(), listOfQueriesForRegTyp);
    }

    /**
     * Counts the user's queries of the registered type whose name contains the name criterion,
     * ignoring case.
     */
    @ConnectionScope
    @Override
    protected int getResultLength() throws Exception {
        // Rebuilds the same filtered list as getResult only to take its size; a null list counts
        // as zero.
        List<OrionQuery> results = queriesManager.findQueriesWithNameContaining(getQueryNameCrit(),
                queriesManager.getQueryListForRegisterType(getUser(), getRegisteredTypeUid()));
        if (results != null) {
            return results.size();
        } else {
            return 0;
        }
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public String getDisplayName(Locale locale) {
        return this.getResource()
                   .getString("scor.queries.datasource.groupsDatasource.displayName",
                              locale);
    }

    /**
     * No DataSourceFilter objects are exposed; filtering is driven only by the JSON string given
     * to setFilter.
     */
    @Override
    public DataSourceFilter getFilter() {

        return null;
    }

    @Override
    public List<DataSourceFilter> getFilters() {

        return null;
    }

    @Override
    public void setFilter(String filter) {
        if (CommonUtilities.isNotEmpty(filter)) {
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();

            Map<String, String> filterMap = new Gson().fromJson(filter, mapType);
            // As in the autocomplete source, only the first accepted type sticks and later "type"
            // values are ignored.
            if (DEFAULT_CRIT.equals(getRegisteredTypeUid()) && filterMap.get("type") != null) {
                setRegisteredTypeUid(filterMap.get("type"));
            }
            // A filter without this key keeps the previous name criterion, e.g. {"type":"A"} alone
            // leaves an earlier "sal" in place.
            if (filterMap.get("queryNameCrit") != null) {
                setQueryNameCrit(filterMap.get("queryNameCrit"));
            }
        } else {
            // An empty filter clears only the name criterion; the registered type is kept.
            setQueryNameCrit(DEFAULT_CRIT);
        }

    }

    @Override
    public String getSortColumn() {
        return QueriesConstants.COL_QUERY_NAME;
    }

    public void setRegisteredTypeUid(String registeredTypeUid) {
        this.registeredTypeUid = registeredTypeUid;
    }

    public String getRegisteredTypeUid() {
        return registeredTypeUid;
    }

    public QueriesManager getQueriesManager() {
        return queriesManager;
    }

    public void setQueriesManager(QueriesManager queriesManager) {
        this.queriesManager = queriesManager;
    }

    /**
     * @param queryNameCrit the queryNameCrit to set
     */
    public void setQueryNameCrit(String queryNameCrit) {
        this.queryNameCrit = queryNameCrit;
    }

    /**
     * @return the queryNameCrit
     */
    public String getQueryNameCrit() {
        return queryNameCrit;
    }
}

/*
 * Turns the saved queries of one registered type into autocomplete suggestions whose names contain
 * the typed text. setFilter must run first to take the registered type from a JSON filter. getData
 * then asks the manager for that type's queries, using the set user when there is one, narrows
 * them by name and maps each to an AutoCompleteTagVO. The registered type is kept between calls,
 * so the first type a filter supplies stays in force.
 */
package com.zenrivio.scor.queries.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.queries.manager.QueriesManager;
import com.zenrivio.scor.ui.tags.autocomplete.ds.DBTableAutoCompleteDataSource;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Custom Autocomplete datasource for queries.
 * 
 */
public class QueriesAutoCompleteDs extends DBTableAutoCompleteDataSource {

    private static final Logger m_log = Logger.getLogger(QueriesAutoCompleteDs.class);

    /**
     * Empty default meaning no registered type has been taken from a filter yet.
     */
    private static final String DEFAULT_CRIT = "";

    private String registeredTypeUid = DEFAULT_CRIT;

    private QueriesManager queriesManager;

    /**
     * Optional; when it is unset, getData uses the manager overload that takes no user.
     */
    private OrionUser user;

    @Override
    public List<AutoCompleteTagVO> getData(String query) {
        List<OrionQuery> queryList = null;
        if (user == null) {
            queryList = queriesManager.getQueryListForRegisterType(getRegisteredTypeUid());
        } else {
            queryList = queriesManager.getQueryListForRegisterType(user, getRegisteredTypeUid());
        }
        return toAutoCompleteVO(queryList, query);
    }

    private List<AutoCompleteTagVO> toAutoCompleteVO(List<OrionQuery> queryList, String queryString) {
        List<AutoCompleteTagVO> result = new ArrayList<AutoCompleteTagVO>();
        if (CommonUtilities.isNullOrEmpty(queryList)) {
            m_log.debug("no query results found");
            return result;
        }
        // With the shown manager, empty query text keeps every query; otherwise names are matched
        // as case-insensitive substrings, e.g. "sal" matches "Monthly Sales".
        List<OrionQuery> matchingQueries = queriesManager.findQueriesWithNameContaining(queryString, queryList);
        for (OrionQuery query : matchingQueries) {
            Integer id = query.getId();
            // The query id string goes first and the name fills both remaining arguments.
            AutoCompleteTagVO autoCompleteTagVO = new AutoCompleteTagVO(id.toString(), query.getName(), query.getName());
            result.add(autoCompleteTagVO);
        }
        return result;
    }

    @Override
    public void setFilter(String filter) {
        if ( CommonUtilities.isNotEmpty(filter)) {
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();

            Map<String, String> filterMap = new Gson().fromJson(filter, mapType);

            // A type is accepted only while the current one is still the empty default, so
            // {"type":"A"} followed by {"type":"B"} leaves A.
            if ( DEFAULT_CRIT.equals(getRegisteredTypeUid()) && filterMap.get("type") != null) {
                setRegisteredTypeUid(filterMap.get("type"));
            }
        } else {
            // After an empty filter the type is null, so later filters no longer match the default
            // and the shown manager returns an empty list.
            setRegisteredTypeUid(null);
        }
    }

    public void setQueriesManager(QueriesManager queriesManager) {
        this.queriesManager = queriesManager;
    }

    public QueriesManager getQueriesManager() {
        return queriesManager;
    }

    public String getRegisteredTypeUid() {
        return registeredTypeUid;
    }

    public void setRegisteredTypeUid(String registeredTypeUid) {
        this.registeredTypeUid = registeredTypeUid;
    }

    /**
     * @param user the user to set
     */
    public void setUser(OrionUser user) {
        this.user = user;
    }

    /**
     * @return the user
     */
    public OrionUser getUser() {
        return user;
    }
}

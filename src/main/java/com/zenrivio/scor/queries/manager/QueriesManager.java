package com.zenrivio.scor.queries.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;

import java.util.List;

/**
 * 
 * 
 * The purpose of this class is to act as an interface for queries functions. This would be implemented by
 * any of the *Managers that provide queries as a service.
 */
public interface QueriesManager {

    /**
     * 
     * @param queryId
     * @return Orion query object, null if the orion query service is not set.
     * @throws NumberFormatException
     */
    OrionQuery getQuery(String queryId) throws NumberFormatException;

    
    /**
     * Returns the query list/collection for the user.
     * @param user
     * @param registeredTypeUID
     * @return list of queries whose tables have the given registered type
     */
    List<OrionQuery> getQueryListForRegisterType(OrionUser user, String registeredTypeUID);
    /**
     * 
     * @param queryId
     * @return string, name of the query
     */
    String getQueryNameFromQueryId(String queryId);

    /**
     * Get from sqlof from portion of query.
     * 
     * @param query
     * @return string, containing the from part of sql
     */
    String getFromSQLFromQuery(OrionQuery query);

    /**
     * Returns the queries with given query name
     * 
     * @param queryName
     * @param queryList
     * @return list of queries
     */
    List<OrionQuery> findQueriesWithNameContaining(String queryName, List<OrionQuery> queryList);

    /**
     * 
     * @param queries
     * @param queryName
     * @return the query whose name matches ignoring case, or null
     */
    OrionQuery findQueryByName(List<OrionQuery> queries, String queryName);

    /**
     * Same as the user variant, using the user the implementation resolves for itself.
     */
    List<OrionQuery> getQueryListForRegisterType(String registeredTypeUID) ;
}

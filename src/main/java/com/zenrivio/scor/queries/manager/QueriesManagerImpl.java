/*
 * Answers query lookups through an injected Orion query service. getQueryListForRegisterType scans
 * every query the user can view and keeps the table-based ones whose tables, resolved through the
 * core table registry, carry the requested registered type. The one-argument overload uses the
 * manager's own getUser(). findQueriesWithNameContaining and findQueryByName then narrow such a
 * list in memory. getQuery and getQueryNameFromQueryId resolve a numeric id, and
 * getFromSQLFromQuery cuts built SQL down to its from part.
 */
package com.zenrivio.scor.queries.manager;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryException;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableSource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * Implementation of QueriesManager backed by the Orion query service.
 */
public class QueriesManagerImpl extends CommonBaseManager implements QueriesManager {

    /**
     * Set through setQueryService; getQuery tolerates it being null, but the list lookup
     * dereferences it directly.
     */
    private OrionQueryService queryService;

    private static final Logger logger = Logger.getLogger(QueriesManagerImpl.class);

    /**
     * 
     * @param queryId
     * @return Orion query object, null if the orion query service is not set.
     * @throws NumberFormatException
     */
    public OrionQuery getQuery(String queryId) throws NumberFormatException {
        OrionQuery query = null;
        // Without a service the id is never parsed, so even a non-numeric id yields null instead
        // of an exception.
        if (queryService != null) {
            int queryIdentifier = Integer.parseInt(queryId);
            query = queryService.getExecutableById(getUser(), queryIdentifier);
        }
        return query;
    }

    /**
     * 
     * @param queryId
     * @return string, name of the query
     */
    public String getQueryNameFromQueryId(String queryId) {
        // The literal "{}" is returned when no query is found, the service is unset or the id is
        // not a number.
        String queryName = "{}";
        try {
            OrionQuery query = getQuery(queryId);
            if (query != null) {
                queryName = query.getName();
            }
        } catch (NumberFormatException e) {
            logger.error("QueryId is not a number " + queryId, e);
        }
        return queryName;
    }

    public ArrayList<OrionQuery> getQueryListForRegisterType(String registeredTypeUID) {
        return getQueryListForRegisterType(getUser(), registeredTypeUID);
    }
    
    /**
     * This method returns the list of query for the given registered type
     * 
     * @param registeredTypeUID
     * @return ArrayList<OrionQuery>
     */
    public ArrayList<OrionQuery> getQueryListForRegisterType(final OrionUser user,
                                                             String registeredTypeUID) {
        
        OrionUser orionUser = user;
        
        ArrayList<OrionQuery> queryList = new ArrayList<OrionQuery>();
        // A null type logs an error and returns an empty list without calling the service.
        if (registeredTypeUID == null) {
            logger.error("Registered type for the feature selected is null.");
        } else {
            List<OrionQuery> queries = getQueryService().getAllViewableByUser(orionUser);
            // The registry is fetched once per call and reused for every table of every query.
            TableSource tableSource = (TableSource) OrionCore.getCoreBeanFactory().getBean("core.tableRegistry");
            for (OrionQuery query : queries) {
                if (query == null) {
                    continue;
                }
                if (query.isTable()) {
                    Set<String> tableNames = query.getTableNames();
                    // Each matching table adds the query again, so a query over two tables of the
                    // requested type appears twice.
                    for (Iterator<String> iterator = tableNames.iterator(); iterator.hasNext();) {
                        String tableName = iterator.next();
                        Table table = tableSource.getTable(user, tableName);
                        // Tables the registry cannot resolve for this user are skipped silently.
                        if (table == null) {
                            continue;
                        }
                        String registeredType = table.getRegisteredTypeUID();
                        if (registeredType == null) {
                            logger.debug("Not able to retrieve registered type for table "
                                             + tableName
                                             + " .Query for this table will not be added to show");
                            logger.debug("The query name with registerd type null is: "
                                            + query.getName()
                                            + " and it description is: "
                                            + query.getDescription()
                                            + ". The query table URI is: "
                                            + query.getTableURI());
                        } else if (registeredType.compareTo(registeredTypeUID) == 0) {
                            // compareTo returning 0 means an exact, case-sensitive match of the
                            // type uid.
                            logger.debug("The query to be shown is: "
                                             + query.getName()
                                             + ". and it description is: "
                                             + query.getDescription());
                            queryList.add(query);                            
                        }
                    }
                }
            }
        }        
        return queryList;
    }

    /**
     * Get from sqlof from portion of query.
     * 
     * @param query
     * @return string containing the from part of the query
     */
    public String getFromSQLFromQuery(OrionQuery query) {
        QueryBuilder qb = null;
        String querySql = "";
        try {
            qb = (QueryBuilder) query.createQueryBuilder();
            // to strip off where clause and other query building information to just extract out 
            // from
            qb.setOrder("");
            qb.setGroupBy("");
            // Only ordering and grouping are cleared, so any where clause after the from part
            // stays in the returned text.
            querySql = qb.getQuerySQL();
        } catch (SexpException ex) {
            throw new ScorException("Invalid s-expressions .", ex);
        } catch (QueryException ex) {
            throw new ScorException("Query Exception when trying to get from part.", ex);
        }
        // The search is case-sensitive and takes the first occurrence: "select a from t where b=1"
        // yields "from t where b=1", while SQL written with "FROM" yields an empty string.
        int fromIndex = querySql.indexOf("from ");
        if (fromIndex < 0) {
            return "";
        } else {
            return querySql.substring(fromIndex);
        }
    }

    public List<OrionQuery> findQueriesWithNameContaining(String queryName, List<OrionQuery> queryList) {

        List<OrionQuery> result = new ArrayList<OrionQuery>();
        // No queries gives a new empty list.
        if (CommonUtilities.isNullOrEmpty(queryList)) {
            logger.debug("no query results found");
            return result;
        }

        if (CommonUtilities.isNullOrEmpty(queryName)) {
            // An empty name returns the caller's own list instance, unfiltered.
            return queryList;
        }
        for (OrionQuery query : queryList) {
            String name = query.getName();
            // Both sides are lowercased, so "sal" matches "Monthly Sales".
            if (name.toLowerCase().contains(queryName.toLowerCase())) {
                result.add(query);
            }
        }
        return result;
    }

    public OrionQuery findQueryByName(List<OrionQuery> queries, String queryName) {

        if (CommonUtilities.isNullOrEmpty(queries)) {
            logger.debug("no query results found");
            return null;
        }

        if (CommonUtilities.isNullOrEmpty(queryName)) {
            return null;
        }
        for (OrionQuery query : queries) {
            String name = query.getName();
            // The first query whose name equals the given name ignoring case wins, e.g. "sales"
            // finds "Sales"; later duplicates are never reached.
            if (name.equalsIgnoreCase(queryName)) {
                return query;
            }
        }
        return null;
    }

    public OrionQueryService getQueryService() {
        return queryService;
    }

    public void setQueryService(OrionQueryService queryService) {
        this.queryService = queryService;
    }

}
